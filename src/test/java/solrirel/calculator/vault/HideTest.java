/*
 * Tests moving gallery pictures and videos into the vault through the import screen, the album
 * list and the album grid. Helper methods insert media store rows and create the files they point
 * to, so the album screens find real folders. hide() walks the screens, picks two files, locks
 * them, and checks that each is in locker1144, gone from its gallery path and out of the media
 * store. A separate test empties an album between listing it and opening it, and checks that
 * locking is refused.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import solrirel.calculator.vault.multiImageActivity.NewImageAlbumActivity;
import solrirel.calculator.vault.multiImageActivity.NewImagePhotoActivity;
import solrirel.calculator.vault.multiVideoActivity.NewVidePhotoActivity;
import solrirel.calculator.vault.multiVideoActivity.NewVideoAlbumActivity;

public class HideTest extends VaultTest {

    /** A media store row of a picture or video in the gallery. */
    private Uri galleryRow(Uri collection, String folder, String name, String mime) {
        // Only the relative folder, with its trailing slash, the display name and the MIME type
        // are given; the store fills in the DATA path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        return app.getContentResolver().insert(collection, values);
    }

    /** A picture or video in the gallery: a media store row and its file. */
    private File galleryFile(Uri collection, String folder, String name, String mime) throws IOException {
        ContentResolver resolver = app.getContentResolver();
        Uri row = galleryRow(collection, folder, name, mime);
        // Reads back the absolute path the store assigned, so the file can be made exactly there.
        Cursor cursor = resolver.query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        // Without this the row would exist only in the store, with nothing on disk to move.
        file.createNewFile();
        return file;
    }

    private int galleryCount(Uri collection) {
        Cursor cursor = app.getContentResolver().query(collection, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void pick(AbsListView list, int position) {
        // Builds a fresh row view for that position and clicks its toggle, which marks the item as
        // picked.
        list.getAdapter().getView(position, null, list).findViewById(R.id.toggleButton1).performClick();
    }

    /**
     * Picks the first two files of the first album through the import screen, and checks that they
     * are in the vault and out of the gallery.
     */
    private void hide(Uri gallery, int menuRow, Class<? extends Activity> albumsType,
                      Class<? extends Activity> albumType, String extension, String mime) throws IOException {
        // Two files in DCIM and one in Pictures give two albums, with only the DCIM pair to be
        // picked.
        File first = galleryFile(gallery, "DCIM", "first." + extension, mime);
        File second = galleryFile(gallery, "DCIM", "second." + extension, mime);
        galleryFile(gallery, "Pictures", "kept." + extension, mime);
        FirstMainActivity main = openVault();
        click(main, R.id.add_btn);
        ImportActivity importer = follow(main, ImportActivity.class);
        click(importer, menuRow);
        Activity albums = follow(importer, albumsType);
        AbsListView albumList = (AbsListView) albums.findViewById(R.id.listView);
        assertEquals(2, albumList.getAdapter().getCount());
        // album tiles are a sixth of the 320 px wide screen
        assertEquals(53, albumList.getAdapter().getView(0, null, albumList)
                .findViewById(R.id.imageButton1).getLayoutParams().width);
        // The test expects the first album to be DCIM, since its grid must hold the two files.
        albumList.performItemClick(null, 0, 0);
        Activity album = follow(albums, albumType);
        AbsListView grid = (AbsListView) album.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        pick(grid, 0);
        pick(grid, 1);
        shadowOf(album).clickMenuItem(R.id.action_lock);
        // Results go back up from the album to the album list, then to the import screen, then to
        // the main screen.
        returnResult(album);
        returnResult(albums);
        returnResult(importer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("File Added", ShadowToast.getTextOfLatestToast());
        for (File picked : new File[]{first, second}) {
            assertTrue(new File(app.getFilesDir(), "locker1144/" + picked.getName()).exists());
            assertFalse(picked.exists());
        }
        // Only the kept file's row remains in the store.
        assertEquals(1, galleryCount(gallery));
        assertEquals(2, main.lv.getAdapter().getCount());
    }

    @Test
    public void lockInAnAlbumEmptiedMeanwhileAsksForAPick() throws IOException {
        Uri[] galleries = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        String[] mimes = {"image/jpeg", "video/mp4"};
        int[] menuRows = {R.id.rlImages, R.id.rlVideos};
        List<Class<? extends Activity>> albumLists = List.of(NewImageAlbumActivity.class, NewVideoAlbumActivity.class);
        List<Class<? extends Activity>> albumScreens = List.of(NewImagePhotoActivity.class, NewVidePhotoActivity.class);
        for (int kind = 0; kind < 2; kind++) {
            // A row with no file behind it still makes the album appear in the list.
            Uri only = galleryRow(galleries[kind], "DCIM", "only" + kind, mimes[kind]);
            FirstMainActivity main = openVault();
            click(main, R.id.add_btn);
            ImportActivity importer = follow(main, ImportActivity.class);
            click(importer, menuRows[kind]);
            Activity albums = follow(importer, albumLists.get(kind));
            // Deleted after the album list is built but before the album opens, so the album
            // screen finds nothing.
            app.getContentResolver().delete(only, null, null);
            ((AbsListView) albums.findViewById(R.id.listView)).performItemClick(null, 0, 0);
            Activity album = follow(albums, albumScreens.get(kind));
            // Select all on an empty grid picks nothing, so the lock shows the warning and the
            // screen stays open.
            shadowOf(album).clickMenuItem(R.id.action_selectall);
            shadowOf(album).clickMenuItem(R.id.action_lock);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("must select atleast One"));
            assertFalse(album.isFinishing());
        }
    }

    @Test
    public void pickedPhotosMoveIntoTheVaultAndLeaveTheGallery() throws IOException {
        hide(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, R.id.rlImages, NewImageAlbumActivity.class,
                NewImagePhotoActivity.class, "jpg", "image/jpeg");
    }

    @Test
    public void pickedVideosMoveIntoTheVaultAndLeaveTheGallery() throws IOException {
        hide(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, R.id.rlVideos, NewVideoAlbumActivity.class,
                NewVidePhotoActivity.class, "mp4", "video/mp4");
    }
}
