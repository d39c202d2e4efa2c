#!/usr/bin/env python3
"""Which of the first commit's files compile now: compile all, drop the files with errors, repeat until none.
Run from the root after `mvn generate-sources`; prints the <include> lines for pom.xml (whole folders as dir/*.java)
and leaves javac's first error list in target/fixpoint-errors.txt (or $FIXPOINT_ERRORS)."""
import collections, os, re, subprocess, tempfile
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
os.chdir(root)
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                    '-Dmdep.includeScope=compile'], check=True, stdout=subprocess.DEVNULL)
tmp = os.environ.get('FIXPOINT_OUT') or tempfile.mkdtemp()
cp = open('target/cp.txt').read().strip() + ':target/classes'
srcs = [os.path.join(d, f) for base in ['src/main/java', 'stubs', os.environ.get('FIXPOINT_R', 'target/generated-sources/r')]
        for d, _, fs in os.walk(base) for f in fs if f.endswith('.java') and f != 'R$raw.java']
cur, first = set(srcs), None
while True:
    open(tmp + '/srcs.txt', 'w').write('\n'.join(sorted(cur)))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW', '-implicit:none',
                        '-sourcepath', '', '-proc:none', '-d', tmp + '/out', '-cp', cp, '@' + tmp + '/srcs.txt'],
                       capture_output=True, text=True)
    first = first or r.stderr
    bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stderr, re.M)}
    if not bad:
        break
    cur -= bad
open(os.environ.get('FIXPOINT_ERRORS', 'target/fixpoint-errors.txt'), 'w').write(first)
bydir = collections.defaultdict(list)
for base in ('src/main/java/', 'stubs/'):
    for g in cur:
        if g.startswith(base):
            bydir[(base, os.path.dirname(g[len(base):]))].append(g[len(base):])
lines = set()
for (base, d), got in bydir.items():
    n = len([f for f in os.listdir(base + d) if f.endswith('.java')])
    lines.update([d + '/*.java'] if n == len(got) else got)
for inc in sorted(lines):
    print('            <include>%s</include>' % inc)
