#!/usr/bin/env python3
"""Finds which files of src/main/java compile, and writes the rest into the pom's compiler excludes.

Run after `mvn -B generate-sources` (the R classes and the unpacked AARs must be in target/):
    python3 tools/excludes.py          # prints the files that fail, writes pom.xml
It compiles every file, drops those with errors, and repeats until what is left compiles
(a file that needs a dropped file fails in the next round). Files of stubs/java are never dropped.
"""
import os
import re
import subprocess
import sys
import tempfile

os.chdir(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
cp_file = 'target/build-classpath.txt'
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file], check=True)
cp = 'target/classes:' + open(cp_file).read().strip()
main = sorted(os.path.join(d, f)[len('src/main/java/'):] for d, _, fs in os.walk('src/main/java') for f in fs if f.endswith('.java'))
extra = [os.path.join(d, f) for root in ('stubs/java', 'target/generated-sources/r') for d, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
left = set(main)
failed = {}
while True:
    with tempfile.TemporaryDirectory() as out:
        args = os.path.join(out, 'files')
        with open(args, 'w') as f:
            f.write('\n'.join(['src/main/java/' + p for p in sorted(left)] + extra))
        r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-encoding', 'UTF-8', '-d', out, '-cp', cp, '@' + args],
                           capture_output=True, text=True)
    bad = {}
    for m in re.finditer(r'^(\S+\.java):\d+: error: (.*)$', r.stdout + r.stderr, re.M):
        path = m.group(1)
        if path.startswith('src/main/java/'):
            bad.setdefault(path[len('src/main/java/'):], m.group(2))
        elif not path.startswith('target/'):
            print('error outside src/main/java:', m.group(0), file=sys.stderr)
    if not bad:
        if r.returncode != 0:
            sys.exit(r.stdout + r.stderr)
        break
    failed.update(bad)
    left -= set(bad)
print(f'{len(left)} of {len(main)} files compile; {len(failed)} left out')
pom = open('pom.xml').read()
lines = ''.join(f'            <exclude>{p}</exclude>\n' for p in sorted(failed))
pom = re.sub(r'(<!-- first-commit files that do not compile yet[^\n]*\n\s*<excludes>\n).*?(\s*</excludes>)',
             lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
with open('target/left-out.txt', 'w') as f:
    for p in sorted(failed):
        f.write(f'{p}\t{failed[p]}\n')
