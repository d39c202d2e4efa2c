#!/usr/bin/env python3
"""Like tools/fixpoint.py, but javac errors about R (resources not yet in src/main/res/values or layouts)
don't count. Prints: the files that compile apart from R, and for each file with R errors, the R names it
lacks. Env FIXPOINT_ERRORS: where javac's first-round errors go."""
import os, re, subprocess, tempfile, collections
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
cp = open('target/cp.txt').read().strip() + ':target/classes'
srcs = [os.path.join(d, f) for base in ['src/main/java', 'stubs', 'target/generated-sources/r']
        for d, _, fs in os.walk(base) for f in fs if f.endswith('.java') and f != 'R$raw.java']
RT = 'anim|array|attr|bool|color|dimen|drawable|id|integer|layout|raw|string|style|styleable|mipmap|xml|menu|plurals|animator|font'
tmp = tempfile.mkdtemp()
cur, first = set(srcs), None
missing = collections.defaultdict(set)
while True:
    open(tmp + '/srcs.txt', 'w').write('\n'.join(sorted(cur)))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW', '-implicit:none',
                        '-sourcepath', '', '-proc:none', '-d', tmp + '/out', '-cp', cp, '@' + tmp + '/srcs.txt'],
                       capture_output=True, text=True)
    first = first or r.stderr
    lines = r.stderr.splitlines()
    bad = set(); missing.clear()
    for i, line in enumerate(lines):
        m = re.match(r'^(\S+\.java):\d+: error: (.*)', line)
        if not m:
            continue
        f, msg = m.groups()
        ctx = ' '.join(lines[i + 1:i + 6])
        src = lines[i + 1] if i + 1 < len(lines) else ''
        isr = bool(re.search(r'package ([\w.]*\.)?R(\.\w+)? does not exist', msg))
        sm = re.search(r'symbol:\s+(\w+)\s+(\S+)\s+location:\s+(class|package) (\S+)', ctx)
        if 'cannot find symbol' in msg and sm and (re.fullmatch(r'(\S+\.)?R', sm.group(4)) or re.fullmatch(r'(\S+\.)?R\.(%s)' % RT, sm.group(4)) or re.fullmatch(RT, sm.group(4))):
            isr = True
        if isr:
            for rm in re.finditer(r'\bR\.(%s)\.(\w+)' % RT, src):
                missing[f].add(rm.group(1) + '/' + rm.group(2))
        else:
            bad.add(f)
    if not bad:
        break
    cur -= bad
open(os.environ.get('FIXPOINT_ERRORS', tmp + '/errors.txt'), 'w').write(first)
print('compiles (apart from R):', len(cur))
for f in sorted(cur):
    if f.startswith('src/main/java/') or f.startswith('stubs/'):
        print('  ', f, ('  NEEDS ' + ' '.join(sorted(missing[f]))) if missing.get(f) else '')
