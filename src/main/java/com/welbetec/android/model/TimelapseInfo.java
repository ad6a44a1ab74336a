/*
 * Builds daily timelapse entries from parallel arrays of video and preview URLs; each entry
 * carries a video URL, a preview image URL, a date string and a day label. The static assemblers
 * match a video to a calendar day through findVideoUrlIndex and findDateFromUrl, which read the
 * text after the last underscore of a ".mp4" URL. They swap in a "_C.mp4" variant when
 * AppPreferences.useCVideo() is on and fall back to a default preview URL. The labels for the
 * selected day and the day before are read as string resources through AppContext.getContext() on
 * every call.
 */
package com.welbetec.android.model;

import app.weather.DateUtils;

import app.AppContext;

import com.welbetec.welbetec.wc.R;

import app.session.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelapseInfo implements Serializable {

    private static final long serialVersionUID = -5171648152336052103L;
    /**
     * KEY is public and not final, so any caller can reassign it.
     */
    public static String KEY = "TimelapseInfo";
    private String videoUrl;
    private String previewUrl;
    private String videoDate;
    private String videoWeek;

    private boolean isValid = false;

    /**
     * Builds five daily entries ending at the selected date; video dates use yyyy-MM-dd.
     */
    @Deprecated
    public static TimelapseInfo[] assemble(Date selectedDate, String[] timelapseVideo, String[] timelapsePreview, String defaultPreviewUrl) {
        // Six days are built into timelapseTotal, index 5 for the selected day down to index 0 for
        // five days earlier, and a window of five is then copied out. If the checks below fail,
        // the caller gets this array with five null slots rather than null.
        TimelapseInfo[] timelapse = new TimelapseInfo[5];
        TimelapseInfo[] timelapseTotal = new TimelapseInfo[6];
        String today = AppContext.getContext().getString(R.string.timelapse_today);
        String yestoday = AppContext.getContext().getString(R.string.timelapse_yesterday);

        if (selectedDate != null && timelapseVideo != null && timelapsePreview != null) {
            // Previews are read at the same index as the matching video, so the arrays must be the
            // same length; otherwise all five slots stay null.
            if (timelapseVideo.length == timelapsePreview.length) {
                for (int i = 5; i >= 0; i--) {
                    TimelapseInfo info = new TimelapseInfo();
                    info.setVideoDate(DateUtils.formatWithPattern(selectedDate, "yyyy-MM-dd"));
                    // The today and yesterday labels follow slot position, meaning the selected
                    // date and the day before it, not the device's current date.
                    if (i == 5) {
                        info.setVideoWeek(today);
                    } else if (i == 4) {
                        info.setVideoWeek(yestoday);
                    } else {
                        info.setVideoWeek(DateUtils.formatWeekdayShort(selectedDate));
                    }

                    // findVideoUrlIndex skips any video URL that does not end in ".mp4", because
                    // the date it extracts is then null.
                    int videoIndex = findVideoUrlIndex(selectedDate, timelapseVideo);
                    if (videoIndex != -1) {
                        if (AppPreferences.useCVideo()) {
                            // String.replace swaps every ".mp4" occurrence, so "cam_D.mp4" becomes
                            // "cam_D_C.mp4".
                            info.setVideoUrl(timelapseVideo[videoIndex].replace(".mp4", "_C.mp4"));
                        } else {
                            info.setVideoUrl(timelapseVideo[videoIndex]);
                        }

                        // A preview equal to the literal "placeholder" is treated as absent, and
                        // the default preview is used instead.
                        if ("placeholder".equals(timelapsePreview[videoIndex])) {
                            info.setPreviewUrl(defaultPreviewUrl);
                        } else {
                            info.setPreviewUrl(timelapsePreview[videoIndex]);
                        }

                    } else {
                        // An empty video URL marks a day for which no video was matched.
                        info.setVideoUrl("");
                        info.setPreviewUrl(defaultPreviewUrl);
                    }

                    timelapseTotal[i] = info;
                    selectedDate = DateUtils.minusOneDay(selectedDate);
                }

                // If the selected day (slot 5) has a video, slots 1 to 5 are kept, giving that day
                // and the four before it. Without one, slots 0 to 4 are kept, so the result is the
                // five days before the selected day.
                if (DateUtils.isNotBlank(timelapseTotal[5].videoUrl)) {
                    System.arraycopy(timelapseTotal, 1, timelapse, 0, 5);
                } else {
                    System.arraycopy(timelapseTotal, 0, timelapse, 0, 5);
                }
            }
        }

        return timelapse;
    }

    /**
     * Same six-slot build as assemble, but it rejects empty arrays and walks a copy of the date so
     * that selectedDate stays intact for the window check. The window is chosen from the date in
     * the last video URL, not from whether slot 5 found a video.
     */
    public static TimelapseInfo[] assemble1(Date selectedDate, String[] timelapseVideo, String[] timelapsePreview, String defaultPreviewUrl) {
        TimelapseInfo[] timelapse = new TimelapseInfo[5];
        TimelapseInfo[] timelapseTotal = new TimelapseInfo[6];
        String today = AppContext.getContext().getString(R.string.timelapse_today);
        String yestoday = AppContext.getContext().getString(R.string.timelapse_yesterday);

        if (selectedDate != null && timelapseVideo != null && timelapsePreview != null) {
            if (timelapseVideo.length > 0 && timelapsePreview.length > 0) {
                if (timelapseVideo.length == timelapsePreview.length) {
                    Date tempSelectedDate = selectedDate;
                    for (int i = 5; i >= 0; i--) {
                        TimelapseInfo info = new TimelapseInfo();
                        info.setVideoDate(DateUtils.formatWithPattern(tempSelectedDate, "yyyy-MM-dd"));
                        if (i == 5) {
                            info.setVideoWeek(today);
                        } else if (i == 4) {
                            info.setVideoWeek(yestoday);
                        } else {
                            info.setVideoWeek(DateUtils.formatWeekdayShort(tempSelectedDate));
                        }

                        int videoIndex = findVideoUrlIndex(tempSelectedDate, timelapseVideo);

                        if (videoIndex != -1) {
                            if (AppPreferences.useCVideo()) {
                                info.setVideoUrl(timelapseVideo[videoIndex].replace(".mp4", "_C.mp4"));
                            } else {
                                info.setVideoUrl(timelapseVideo[videoIndex]);
                            }

                            if ("placeholder".equals(timelapsePreview[videoIndex])) {
                                info.setPreviewUrl(defaultPreviewUrl);
                            } else {
                                info.setPreviewUrl(timelapsePreview[videoIndex]);
                            }

                        } else {
                            info.setVideoUrl("");
                            info.setPreviewUrl(defaultPreviewUrl);
                        }

                        timelapseTotal[i] = info;
                        tempSelectedDate = DateUtils.minusOneDay(tempSelectedDate);
                    }
                    // If DateUtils.parseDateYmd gives null here, no window is copied and all five
                    // slots remain null.
                    Date earliestVideoDate = DateUtils.parseDateYmd(findDateFromUrl(timelapseVideo[timelapseVideo.length - 1]));
                    if (earliestVideoDate != null) {
                        // When the last URL's date is the selected day, slots 1 to 5 (the selected
                        // day and the four before it) are kept. Any other date keeps slots 0 to 4,
                        // which drops the selected day.
                        boolean withoutToday = DateUtils.isSameAtPrecision(selectedDate, earliestVideoDate, DateUtils.precisionDay);
                        if (withoutToday) {
                            System.arraycopy(timelapseTotal, 1, timelapse, 0, 5);
                        } else {
                            System.arraycopy(timelapseTotal, 0, timelapse, 0, 5);
                        }
                    }
                }
            }
        }

        return timelapse;
    }

    /**
     * Builds one entry per video URL, in input order, with no fixed count of days and without
     * setting videoDate. timelapseVideo must not be null, since its length is read directly.
     */
    public static List<TimelapseInfo> assembleTimelapse(Date selectedDate, String[] timelapseVideo, String[] timelapsePreview, String defaultPreviewUrl) {
        String todayStr = AppContext.getContext().getString(R.string.timelapse_today);
        String yestodayStr = AppContext.getContext().getString(R.string.timelapse_yesterday);
        String todayDate = DateUtils.formatWithPattern(selectedDate, "yyyy-MM-dd");
        String yestodayDate = DateUtils.formatWithPattern(DateUtils.minusDays(selectedDate, 1L), "yyyy-MM-dd");
        List<TimelapseInfo> timelapseInfoList = new ArrayList<>();
        for (int i = 0; i < timelapseVideo.length; i++) {
            TimelapseInfo info = new TimelapseInfo();
            // The blank check keeps the "_C" swap from running on empty entries.
            if (AppPreferences.useCVideo() && DateUtils.isNotBlank(timelapseVideo[i])) {
                info.setVideoUrl(timelapseVideo[i].replace(".mp4", "_C.mp4"));
            } else {
                info.setVideoUrl(timelapseVideo[i]);
            }
            // Previews are looked up by position, and unlike assemble, a "placeholder" value is
            // passed through unchanged.
            info.setPreviewUrl(getPreviewUrl(i, timelapsePreview, defaultPreviewUrl));
            // The date is read from the unmodified URL, because the "_C.mp4" form would split to
            // the last piece "C".
            String videoDate = findDateFromUrl(timelapseVideo[i]);
            if (DateUtils.isNotBlank(videoDate) && videoDate.length() >= 10) {
                if (videoDate.equals(todayDate)) {
                    info.setVideoWeek(todayStr);
                } else if (videoDate.equals(yestodayDate)) {
                    info.setVideoWeek(yestodayStr);
                } else {
                    // A date suffix such as "YYYY-MM-DD" that is neither the selected day nor the
                    // day before becomes the label "MM/DD". The length check above keeps this
                    // substring in range.
                    info.setVideoWeek(videoDate.substring(5, 10).replace("-", "/"));
                }
            } else {
                info.setVideoWeek("");
            }
            timelapseInfoList.add(info);
        }
        return timelapseInfoList;
    }

    /**
     * Returns the preview at the same index. It returns the default when DateUtils.isArrayNotEmpty
     * rejects the array or when the index is past its end, for instance when there are fewer
     * previews than videos.
     */
    private static String getPreviewUrl(int index, String[] timelapsePreview, String defaultPreviewUrl) {
        if (!DateUtils.isArrayNotEmpty(timelapsePreview)) {
            return defaultPreviewUrl;
        }

        if (index < timelapsePreview.length) {
            return timelapsePreview[index];
        }

        return defaultPreviewUrl;
    }

    /**
     * Strips ".mp4" and returns the text after the last underscore; for example,
     * "cam_front_YYYY-MM-DD.mp4" gives "YYYY-MM-DD". A name with no underscore is returned whole,
     * and a URL not ending in ".mp4" gives null.
     */
    private static String findDateFromUrl(String videoUrl) {
        if (videoUrl.endsWith(".mp4")) {
            videoUrl = videoUrl.replace(".mp4", "");
            try {
                String[] splitUrl = videoUrl.split("_");
                if (splitUrl != null && splitUrl.length > 0) {
                    // For a URL of just ".mp4" the stripped text is empty, and this returns an
                    // empty string.
                    return splitUrl[splitUrl.length - 1];
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Returns the first index whose URL date text equals the selected day formatted as yyyy-MM-dd,
     * or -1. Later duplicates of the same date are ignored, and a null array gives -1.
     */
    private static int findVideoUrlIndex(Date selectedDate, String[] timelapseVideo) {
        String dateStr = DateUtils.formatWithPattern(selectedDate, "yyyy-MM-dd");
        if (timelapseVideo != null) {
            for (int i = 0; i < timelapseVideo.length; i++) {
                String date = findDateFromUrl(timelapseVideo[i]);
                if (dateStr.equals(date)) {
                    return i;
                }
            }
        }
        return -1;
    }


    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getVideoDate() {
        return videoDate;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoWeek() {
        return videoWeek;
    }

    public boolean isValid() {
        // Requires the date, label and URL to all pass DateUtils.isNotBlank; previewUrl is not
        // checked.
        return DateUtils.isNotBlank(videoDate) && DateUtils.isNotBlank(videoWeek) && DateUtils.isNotBlank(videoUrl);

    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setVideoDate(String videoDate) {
        this.videoDate = videoDate;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoWeek(String videoWeek) {
        this.videoWeek = videoWeek;
    }


}
