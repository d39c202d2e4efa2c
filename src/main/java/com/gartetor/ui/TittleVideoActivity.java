package com.gartetor.ui;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

/**
 * The home grid's subject-video entry (home_subject_video). HomeFragment starts it with no extras and
 * TittleVideoInfo carries no fields, so it is the video catalogue screen under the entry's own name.
 */
public class TittleVideoActivity extends ContentCenterVideoActivity {
}
