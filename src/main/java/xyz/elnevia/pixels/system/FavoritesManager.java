/*
 * Keeps the user's favorite wallpapers in a Realm database and mirrors them in an in-memory list,
 * newest first. initRealm must run before any other call, since it opens the Realm and fills the
 * list; until then both are null. Adding and removing change the database inside a transaction and
 * then the list, both under the instance lock, so the two stay in step.
 */
package xyz.elnevia.pixels.system;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.List;

import xyz.elnevia.commons.collection.ArrayListSet;
import xyz.elnevia.pixels.data.Wallpaper;
import xyz.elnevia.pixels.data.realm.RealmBridge;
import xyz.elnevia.pixels.data.realm.RealmFavorite;

public final class FavoritesManager {
	private static final FavoritesManager instance = new FavoritesManager();
	private ArrayListSet<Wallpaper> favorites;
	private Realm realm;
	private boolean loaded;

	private FavoritesManager() {
	}

	public static FavoritesManager getInstance() {
		return instance;
	}

	private void loadFavorites() {
		this.favorites = new ArrayListSet<>();
		// Sorted by regDate descending, matching addFavorite, which puts new entries at index 0.
		RealmResults<RealmFavorite> realmFavorites = this.realm.allObjectsSorted(RealmFavorite.class, "regDate", false);
		for (RealmFavorite realmFavorite : realmFavorites) {
			Wallpaper wallpaper = new Wallpaper();
			RealmBridge.toWallpaper(realmFavorite, wallpaper);
			this.favorites.add(wallpaper);
		}

		loaded = true;
	}

	public void initRealm(Context context) {
		// A schema change wipes the stored favorites instead of migrating them.
		RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(context).name("default.realm").deleteRealmIfMigrationNeeded().build();
		this.realm = Realm.getInstance(realmConfiguration);
		loadFavorites();
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isFavorite(Wallpaper wallpaper) {
		return this.favorites.contains(wallpaper);
	}

	public List<Wallpaper> getFavorites() {
		return this.favorites;
	}

	public boolean toggleFavorite(Wallpaper wallpaper) {
		if (!isFavorite(wallpaper)) {
			addFavorite(wallpaper);
			return true;
		} else {
			removeFavorite(wallpaper);
			return false;
		}
	}

	public void addFavorite(Wallpaper wallpaper) {
		synchronized (this) {
			// Removing first leaves one Realm row and one list entry when a wallpaper is added
			// twice; the lock is re-entrant, so the nested synchronized block does not wait on
			// itself.
			removeFavorite(wallpaper);

			this.realm.beginTransaction();
			RealmBridge.toRealmFavorite(wallpaper, this.realm.createObject(RealmFavorite.class));
			this.realm.commitTransaction();
			this.favorites.add(0, wallpaper);

			this.loaded = true;
		}
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public void removeFavorite(Wallpaper wallpaper) {
		synchronized (this) {
			this.realm.beginTransaction();
			// Realm rows are matched by wallpaper id, while the list removal depends on how the
			// list compares wallpapers.
			RealmFavorite realmFavorite = this.realm.where(RealmFavorite.class).equalTo("id", wallpaper.getId()).findFirst();

			if (realmFavorite != null) {
				realmFavorite.removeFromRealm();
			}
			this.realm.commitTransaction();
			this.favorites.remove(wallpaper);

			this.loaded = true;
		}
	}

}
