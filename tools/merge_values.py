#!/usr/bin/env python3
"""merge_values.py FRAGMENT.xml...: adds each resource of the fragments to src/main/res/values/<type>s.xml,
skipping names that already exist (reports clashes with different values)."""
import sys, re, os
import xml.etree.ElementTree as ET
vals = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src/main/res/values') + '/'
FILE = {'string': 'strings.xml', 'color': 'colors.xml', 'dimen': 'dimens.xml', 'style': 'styles.xml',
        'declare-styleable': 'attrs.xml', 'attr': 'attrs.xml', 'string-array': 'arrays.xml', 'array': 'arrays.xml',
        'integer-array': 'arrays.xml', 'integer': 'integers.xml', 'bool': 'bools.xml', 'plurals': 'strings.xml', 'mipmap': 'mipmaps.xml'}
existing = {}
for f in os.listdir(vals):
    if f == 'public.xml':
        continue
    for el in ET.parse(vals + f).getroot():
        t = el.get('type') if el.tag == 'item' else el.tag
        existing[(t, el.get('name'))] = ET.tostring(el, encoding='unicode').strip()
adds = {}
for frag in sys.argv[1:]:
    raw = open(frag, encoding='utf-8').read()
    for el in ET.fromstring(raw):
        if not isinstance(el.tag, str) or el.tag == "public":  # pins go to tools/pins.py
            continue
        t = el.get('type') if el.tag == 'item' else el.tag
        key = (t, el.get('name'))
        text = ET.tostring(el, encoding='unicode').strip()
        if key in existing:
            if existing[key] != text:
                print('CLASH kept existing:', existing[key], '| new:', text)
            continue
        existing[key] = text
        fname = 'ids.xml' if t == 'id' else FILE.get(el.tag if el.tag != 'item' else t, 'values.xml')
        adds.setdefault(fname, []).append(text)
for fname, items in adds.items():
    path = vals + fname
    body = open(path, encoding='utf-8').read() if os.path.exists(path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    body = body.replace('</resources>', ''.join('    %s\n' % i for i in items) + '</resources>')
    open(path, 'w', encoding='utf-8').write(body)
    print(fname, '+', len(items))
