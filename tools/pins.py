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
# ids that code names only by number: the names the resources got here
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
                ('id', 'lvUploadFile', 0x7f0903ea),
                ('string', 'audio_upload_title', 0x7f0f0042), ('string', 'upload_file_title', 0x7f0f007b),
                ('string', 'fill_audio_info', 0x7f0f0166), ('string', 'network_unavailable', 0x7f0f027c),
                ('string', 'no_close_while_uploading', 0x7f0f0286), ('string', 'please_input_audio_title', 0x7f0f0300),
                ('string', 'please_input_file_title', 0x7f0f0303), ('string', 'upload_pending_audios', 0x7f0f0449),
                ('string', 'upload_audio_hint', 0x7f0f044b), ('string', 'upload_file_hint', 0x7f0f044e),
                ('string', 'upload_pending_files', 0x7f0f0450)]:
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
