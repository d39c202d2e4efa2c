#!/usr/bin/env python3
"""Run after a build has made R: writes src/main/res/values/public.xml: each resource that exists and that the hand-kept R classes name by number
keeps that number. anim and attr are pinned with their type ids swapped (see tools/swap_types.py)."""
import re, os
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..') + '/'
src = root + 'src/main/java/'
pins = {}
def add(t, n, v, where):
    k = (t, n)
    if k in pins and pins[k][0] != v:
        print('CONFLICT', k, pins[k], v, where)
    pins.setdefault(k, (v, where))
txt = open(src + 'com/gartetor/core/R.java').read()
for m in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', txt, re.S):
    t = m.group(1)
    if t == 'styleable':
        continue
    for f in re.finditer(r'int (\w+) = (\d+);', m.group(2)):
        add(t, f.group(1), int(f.group(2)), 'core.R')
for path, t in [('com/gartetor/R$raw.java', 'raw'), ('com/jeremyfeinstein/slidingmenu/lib/R$string.java', 'string')]:
    txt = open(src + path).read()
    for f in re.finditer(r'int (\w+) = (\d+);', txt):
        add(t, f.group(1), int(f.group(2)), path)
    for f in re.finditer(r'(\w+) = (\d+);', txt):
        add(t, f.group(1), int(f.group(2)), path)
# ids that the first commit wrote as numbers (now R names): the names the resources got here
for t, n, v in [('layout', 'content_center_resource_item', 0x7f0b00b4), ('drawable', 'resource_app_default', 0x7f080387),
                ('drawable', 'rss_channel_added', 0x7f080397), ('string', 'account_info_title', 0x7f0f0027),
                ('string', 'edit_account_info', 0x7f0f013c), ('string', 'email', 0x7f0f0143),
                ('string', 'image_load_failure', 0x7f0f01f6), ('string', 'no_avatar', 0x7f0f025d),
                ('string', 'login_info_name', 0x7f0f0268), ('string', 'no_sdcard', 0x7f0f0283), ('string', 'phone', 0x7f0f02fa),
                ('string', 'please_input_correct_email', 0x7f0f0310), ('string', 'please_input_correct_phone', 0x7f0f0311),
                ('string', 'school_department', 0x7f0f0381), ('string', 'submitting', 0x7f0f03ee),
                ('string', 'upload_avatar_failed', 0x7f0f0453), ('string', 'upload_avatar_success', 0x7f0f0455),
                ('drawable', 'ic_default', 0x7f080208), ('layout', 'dayi_login_info', 0x7f0b01d9),
                ('layout', 'head_pic_popup', 0x7f0b018a), ('color', 'popup_window_bg', 0x7f060144),
                ('string', 'area_id', 0x7f0f003f), ('string', 'school_id', 0x7f0f0380),
                ('layout', 'activity_file_upload', 0x7f0b0021), ('layout', 'file_upload_detail', 0x7f0b0083),
                ('layout', 'file_upload_form', 0x7f0b0084), ('layout', 'file_upload_item', 0x7f0b0086),
                ('id', 'lvUploadFile', 0x7f0902ea),
                ('string', 'audio_upload_title', 0x7f0f0042), ('string', 'upload_file_title', 0x7f0f007b),
                ('string', 'fill_audio_info', 0x7f0f0166), ('string', 'network_unavailable', 0x7f0f027c),
                ('string', 'no_close_while_uploading', 0x7f0f0286), ('string', 'please_input_audio_title', 0x7f0f0300),
                ('string', 'please_input_file_title', 0x7f0f0303), ('string', 'upload_pending_audios', 0x7f0f0449),
                ('string', 'upload_audio_hint', 0x7f0f044b), ('string', 'upload_file_hint', 0x7f0f044e),
                ('string', 'upload_pending_files', 0x7f0f0450),
                ('layout', 'content_center_resource_page', 0x7f0b00b5),
                ('layout', 'fragment_np_list', 0x7f0b00dd),
                ('layout', 'fragment_np_area_list', 0x7f0b00de),
                ('layout', 'np_subscription', 0x7f0b015e),
                ('id', 'np_retry', 0x7f09012a),
                ('id', 'fl_np_area_list', 0x7f09016b),
                ('id', 'fl_np_banner', 0x7f09016f),
                ('id', 'np_list_container', 0x7f090270),
                ('id', 'np_progress_container', 0x7f0903a2),
                ('id', 'np_title_bar', 0x7f0904d7),
                ('string', 'np_loading', 0x7f0f01f9),
                ('string', 'np_subscription_title', 0x7f0f026f),
                ('string', 'np_empty', 0x7f0f0273),
                ('layout', 'activity_web_app_viewer', 0x7f0b0038),
                ('layout', 'titled_webview_common', 0x7f0b01f9),
                ('string', 'web_close_text', 0x7f0f0190),
                ('string', 'web_back_text', 0x7f0f0048),
                ('string', 'please_login_first', 0x7f0f0313),
                ('string', 'cancel_login', 0x7f0f0271),
                ('drawable', 'web_menu_more', 0x7f0801f7),
                ('drawable', 'connect_wifi', 0x7f080180),
                ('id', 'iv_wv_error', 0x7f09024a),
                ('layout', 'audio_content_fragment', 0x7f0b00d4),
                ('layout', 'audio_channel_item', 0x7f0b01ad),
                ('id', 'lvAudioChannels', 0x7f0900f4),
                ('id', 'pbAudioLoading', 0x7f090630),
                ('layout', 'content_center_audio', 0x7f0b00b1),
                ('id', 'btnUploadAudio', 0x7f0900cc),
                ('id', 'audioCateMenu', 0x7f0902be),
                ('id', 'audioContentFragment', 0x7f0900f6),
                ('string', 'rss_load_more_no_network', 0x7f0f0220),
                ('string', 'rss_channel_no_content', 0x7f0f0227),
                ('string', 'already_on_first_article', 0x7f0f0224),
                ('string', 'rss_loading_more_articles', 0x7f0f0225),
                ('string', 'rss_offline_settings', 0x7f0f02ba),
                ('layout', 'activity_rss_content_read', 0x7f0b01ac),
                ('layout', 'activity_rss_image', 0x7f0b002e),
                ('id', 'viewpager', 0x7f09062d),
                ('id', 'loading', 0x7f090385),
                ('id', 'progress_image', 0x7f0902cc),
                ('id', 'tv_empty_title', 0x7f09058e),
                ('id', 'lv_collections', 0x7f0902ee),
                ('string', 'weixin_book_not_found_school', 0x7f0f026a),
                ('string', 'weixin_book_not_found', 0x7f0f0269),
                ('id', 'chat_listview', 0x7f090128),
                ('id', 'lyCallUs', 0x7f0900f0),
                ('id', 'lySuggestEmail', 0x7f0900ef),
                ('id', 'lyShareApp', 0x7f0900f1),
                ('id', 'lyNewFeature', 0x7f0900ee),
                ('id', 'lyShareWeixin', 0x7f090227),
                ('id', 'lyShareFriends', 0x7f09022f),
                ('id', 'btnCheckUpdate', 0x7f090073),
                ('id', 'tvVersion', 0x7f09059c),
                ('layout', 'chat_item', 0x7f0b00fe),
                ('layout', 'feedback_image_preview', 0x7f0b018c),
                ('layout', 'activity_about', 0x7f0b01d8),
                ('string', 'about_email_address', 0x7f0f00ef),
                ('string', 'about_email_chooser', 0x7f0f03af),
                ('string', 'about_phone', 0x7f0f00f1),
                ('string', 'about_phone_backup', 0x7f0f00f0),
                ('string', 'call_failed', 0x7f0f022a),
                ('string', 'share_app_text', 0x7f0f00f3),
                ('string', 'about_version', 0x7f0f03c7),
                ('string', 'check_update_dialog_message', 0x7f0f0445),
                ('string', 'update_info', 0x7f0f0446),
                ('string', 'check_update_dialog_title', 0x7f0f0447),
                ('string', 'upgrade', 0x7f0f0443),
                ('string', 'update_later', 0x7f0f0437),
                ('string', 'no_more_reminder', 0x7f0f043d),
                ('string', 'update_checking', 0x7f0f00c3),
                ('string', 'already_latest_version', 0x7f0f027b),
                ('style', 'popup_window_img_msg_preview', 0x7f1001e6),
                ('id', 'video_page_header', 0x7f090386),
                ('layout', 'activity_best_lib_image', 0x7f0b001c),
                ('layout', 'fragment_best_lib_photo', 0x7f0b00f6),
                ('drawable', 'bg_poster_text_only', 0x7f080089),
                ('string', 'best_lib_share_subject', 0x7f0f040e),
                ('string', 'feedback_hint', 0x7f0f015c),
                ('string', 'contest_delete_title', 0x7f0f02b8),
                ('id', 'btnRefresh', 0x7f09006d),
                ('layout', 'activity_main_dayi', 0x7f0b0027),
                ('string', 'app_press_again_exit', 0x7f0f0186),
                ('string', 'app_school_name', 0x7f0f003d),
                ('string', 'area_name', 0x7f0f0040),
                ('layout', 'course_download_pager', 0x7f0b00e9),
                ('layout', 'fragment_course_download', 0x7f0b0169),
                ('layout', 'course_download_item', 0x7f0b016a),
                ('layout', 'course_download_group', 0x7f0b016b),
                ('id', 'll_course_download', 0x7f090117),
                ('id', 'tv_course_group_title', 0x7f090521),
                ('id', 'tv_course_item_title', 0x7f09052c),
                ('id', 'tv_course_item_state', 0x7f09052b),
                ('id', 'pb_course_item', 0x7f09037a),
                ('id', 'iv_course_item_state', 0x7f0901f9),
                ('id', 'cb_course_item', 0x7f0900d8),
                ('id', 'iv_course_item_select', 0x7f09031f),
                ('drawable', 'state_download', 0x7f08040b),
                ('drawable', 'state_pause', 0x7f08040d),
                ('drawable', 'state_play', 0x7f08040e),
                ('drawable', 'state_waiting', 0x7f080410),
                ('string', 'course_download_failed', 0x7f0f0468),
                ('color', 'course_tab_selected', 0x7f06014d),
                ('layout', 'newhand_navigation', 0x7f0b002c), ('layout', 'newhand_helper', 0x7f0b00e5),
                ('layout', 'newhand_page', 0x7f0b0141), ('array', 'newhand_pages', 0x7f03000a),
                ('id', 'newhand_container', 0x7f09016a), ('id', 'newhand_pager', 0x7f09032a),
                ('drawable', 'newhand_button', 0x7f080111)]:
    add(t, n, v, 'literal')
# what exists: the names in the generated R of the app
gen = open(root + 'target/generated-sources/r/com/belvoro/DaYiLib/R.java').read()
exist = set()
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', gen, re.S):
    for f in re.finditer(r'public static final int (\w+)=', m.group(2)):
        exist.add((m.group(1), f.group(1)))
vals = root + 'src/main/res/values/'
declared = ''.join(open(vals + f).read() for f in os.listdir(vals) if f != 'public.xml' and f.endswith('.xml'))
out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- Ids that code reaches by number (com.gartetor.core.R, R$raw, the sliding menu\'s R$string) keep it. -->',
       '<resources>']
for (t, n), (v, _) in sorted(pins.items(), key=lambda kv: kv[1][0]):
    if (t, n) in exist:
        if t in ('anim', 'attr'):  # aapt packs them swapped; tools/swap_types.py swaps them back
            v ^= 0x00050000
        if t == 'id' and ('name="%s"' % n) not in declared:
            out.append('    <item type="id" name="%s" />' % n)
        out.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, n, v))
out.append('</resources>')
open(root + 'src/main/res/values/public.xml', 'w').write('\n'.join(out) + '\n')
print(len(out) - 4, 'pins of', len(pins))
