/*
 * Reads image and video entries from the external MediaStore into FileRecords and, separately,
 * starts FileScanRunnable for the app's own image folder. loadMedia runs queryImages and
 * queryVideos on a new thread, merges and sorts the two lists, and posts the result to the UI
 * thread. loadFiles also starts a new thread on every call. The two query methods differ only in
 * the MediaStore table they read and in marking video records.
 */
package idx.privacy.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import idx.privacy.model.FileRecord;
import idx.privacy.utilities.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreSource implements MediaSource {

    private static MediaSource instance;

    private Context context;

    private MediaStoreSource(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance whatever
     * context they pass.
     */
    public static MediaSource getInstance(Context context) {
        if (instance == null) {
            instance = new MediaStoreSource(context);
        }

        return instance;
    }

    /**
     * Row holder filled while the cursor is open and converted to FileRecord after the cursor
     * closes.
     */
    private class MediaItem {

        private String id;
        private String path;
        private String bucket;
        private long dateTaken;

        MediaItem(String id, String path, String bucket, long dateTaken) {
            this.id = id;
            this.path = path;
            this.bucket = bucket;
            this.dateTaken = dateTaken;
        }

        public long getDateTaken() {
            return dateTaken;
        }

        String getBucket() {
            return bucket;
        }

        String getId() {
            return id;
        }

        String getPath() {
            return path;
        }

    }

    private List<FileRecord> queryImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String orderBy = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
        // DATA is the file path and BUCKET_DISPLAY_NAME the folder name; with no selection, every
        // image row is returned, newest DATE_TAKEN first.
        String[] columns = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN
        };

        List<MediaItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    columns,
                    null,
                    null,
                    orderBy
            );

            // Column indexes are looked up once, before the loop; getColumnIndexOrThrow throws if
            // a column is absent, which the catch below turns into an empty result.
            final int indexId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            final int indexPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            final int indexBucket = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            final int indexTimestamp = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);

            while (cursor.moveToNext()) {
                String id = cursor.getString(indexId);
                String path = cursor.getString(indexPath);
                String bucket = cursor.getString(indexBucket);
                long timestamp = cursor.getLong(indexTimestamp);

                MediaItem item = new MediaItem(id, path, bucket, timestamp);
                items.add(item);
            }
        }
        catch (Exception e) {
            // Any failure is only printed; rows read before it are kept and still returned.
            e.printStackTrace();
        }
        finally {
            // Closed in finally so the cursor is released on both the normal and the failing path;
            // the null check covers a query that threw or returned nothing.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Conversion keeps the DATE_TAKEN DESC order of the cursor.
        List<FileRecord> records = new ArrayList<>();
        for (MediaItem item : items) {
            FileRecord record = new FileRecord(item.getId(), item.getPath(), item.getBucket(), item.getDateTaken());
            records.add(record);
        }

        return records;
    }

    /**
     * Same as queryImages for videos, except every record is marked video, which is how videos
     * are told apart.
     */
    private List<FileRecord> queryVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String orderBy = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
        String[] columns = {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN
        };

        List<MediaItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    columns,
                    null,
                    null,
                    orderBy
            );

            final int indexId = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
            final int indexPath = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            final int indexBucket = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            final int indexTimestamp = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);

            while (cursor.moveToNext()) {
                String id = cursor.getString(indexId);
                String path = cursor.getString(indexPath);
                String bucket = cursor.getString(indexBucket);
                long timestamp = cursor.getLong(indexTimestamp);

                MediaItem item = new MediaItem(id, path, bucket, timestamp);
                items.add(item);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<FileRecord> records = new ArrayList<>();
        for (MediaItem item : items) {
            FileRecord record = new FileRecord(item.getId(), item.getPath(), item.getBucket(), item.getDateTaken());
            record.setVideo(true);
            records.add(record);
        }

        return records;
    }

    @Override
    public void loadMedia(final MediaCallback callback) {
        // Images and videos are merged and re-sorted by dateTaken, newest first, across the two
        // queries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Images are added before videos, and Collections.sort is stable, so items with
                // equal dateTaken keep that order, images first.
                List<FileRecord> records = new ArrayList<>();
                records.addAll(queryImages());
                records.addAll(queryVideos());

                // Descending order
                Collections.sort(records, new Comparator<FileRecord>() {
                    @Override
                    public int compare(FileRecord f1, FileRecord f2) {
                        // Returning 1 when f2 is newer puts f2 first: with f1 at 100 and f2 at 200
                        // the result is 1, so the order becomes f2, f1. Explicit comparisons avoid
                        // the overflow a subtracted long cast to int could give.
                        if (f2.getDateTaken() > f1.getDateTaken()) {
                            return 1;
                        }

                        if (f2.getDateTaken() < f1.getDateTaken()) {
                            return -1;
                        }

                        return 0;
                    }
                });

                AppUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMedia(records);
                    }
                });
            }
        }).start();
    }

    @Override
    public void loadFiles(final FileCallback callback) {
        // Each call starts its own thread; results arrive through DeliverFilesRunnable on the UI
        // thread.
        new Thread(new FileScanRunnable(this, callback)).start();
    }

}
