/*
 * Feeds a view pager one ImageViewerPagerFragment per FileRecord, all created up front in list
 * order, so page index equals record index. getItem hands back these prebuilt fragments instead of
 * making new ones, and resetAdjacentVideos reaches into a page's neighbours through the fragments'
 * package-visible isVideo and video fields to stop playback.
 */
package idx.privacy.imageviewer;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import idx.privacy.model.FileRecord;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPagerAdapter extends FragmentPagerAdapter {
    private Activity activity;
    /**
     * Parallel to items: fragments.get(i) shows items.get(i).
     */
    private List<ImageViewerPagerFragment> fragments;
    private List<FileRecord> items;

    public ImageViewerPagerAdapter(FragmentManager fragmentManager, Activity activity, List<FileRecord> fileRecords) {
        super(fragmentManager);
        this.activity = activity;
        this.items = fileRecords;
        this.fragments = new ArrayList<>();

        for (FileRecord fileRecord : fileRecords) {
            // The record path is used as the file path and isVideo as the video flag.
            fragments.add(ImageViewerPagerFragment.newInstance(fileRecord.getPath(), fileRecord.isVideo()));
        }
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Stops and resets videos that are still playing on the pages next to the given one
    public void resetAdjacentVideos(int position) {
        // For position 3 this checks pages 2 and 4; at position 0 only page 1 is checked, and on
        // the last page only the one before it, so no index leaves the list.
        if (position - 1 >= 0 && fragments.get(position - 1) != null && fragments.get(position - 1).isVideo) {
            if (fragments.get(position - 1).video != null && fragments.get(position - 1).video.isPlaying()) {
                fragments.get(position - 1).resetVideo();
            }
        }
        if (position + 1 < fragments.size() && fragments.get(position + 1) != null && fragments.get(position + 1).isVideo) {
            if (fragments.get(position + 1).video != null && fragments.get(position + 1).video.isPlaying()) {
                fragments.get(position + 1).resetVideo();
            }
        }
    }
}
