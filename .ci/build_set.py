#!/usr/bin/env python3
"""Recomputes the build set: compiles every first-commit file (plus new files and stubs/sdk) with javac,
drops files with errors until the rest compiles, then writes pom.xml's <excludes> and README's
"Not yet in the build" list. Run from the repo root after `mvn -q generate-sources` (R must exist)."""
import subprocess, re, os, collections, sys, shutil
root = subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip()
os.chdir(root)
if not os.path.exists('target/cp.txt') or os.path.getmtime('target/cp.txt') < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn','-B','-q','dependency:build-classpath','-Dmdep.outputFile=target/cp.txt'],check=True)
cp = open('target/cp.txt').read().strip() + ':target/classes'
first = subprocess.run(['git','rev-list','--max-parents=0','HEAD'],capture_output=True,text=True).stdout.split()[-1]
allf = sorted(subprocess.run(['git','ls-tree','-r','--name-only',first,'src/main/java'],capture_output=True,text=True).stdout.split())
def walk(d):
    return [os.path.join(dp,f) for dp,_,fs in os.walk(d) for f in fs if f.endswith('.java')] if os.path.isdir(d) else []
newf = [f for f in walk('src/main/java') if f not in set(allf)]
extra = walk('target/generated-sources/r') + walk('stubs/sdk') + newf
out_dir = 'target/buildset-classes'
def javac(files):
    shutil.rmtree(out_dir, ignore_errors=True); os.makedirs(out_dir)
    open('target/buildset-files.txt','w').write('\n'.join(files))
    r = subprocess.run(['javac','-nowarn','-Xmaxerrs','1000000','-proc:none','-encoding','UTF-8','-d',out_dir,'-cp',cp,'@target/buildset-files.txt'],capture_output=True,text=True)
    return r.stdout + r.stderr
inc = set(allf)
first_log = None
while True:
    log = javac(sorted(inc) + extra)
    if first_log is None: first_log = log
    bad = set(re.findall(r'^(src/main/java/\S+?\.java):\d+: error', log, re.M)) & inc
    other = set(re.findall(r'^(\S+?\.java):\d+: error', log, re.M)) - set(allf)
    if other:
        print(log[:5000]); sys.exit('errors in files that are not first-commit files: ' + ' '.join(sorted(other)))
    print(len(inc), 'first-commit files,', len(bad), 'with errors')
    if not bad: break
    inc -= bad
excl = sorted(set(allf) - inc)
reasons = collections.defaultdict(list)
for b in re.split(r'\n(?=\S+\.java:\d+: error)', first_log):
    m = re.match(r'(src/main/java/\S+?\.java):\d+: error: (.*)', b)
    if not m: continue
    f, msg = m.group(1), m.group(2)
    s = re.search(r'symbol:\s+(class|variable|method|package)\s+(\S+)', b)
    p = re.search(r'package (\S+) does not exist', msg)
    loc = re.search(r'location: class (layout|id|string|drawable|color|dimen|style|anim|mipmap|array|raw|styleable|attr)$', b, re.M)
    x = None
    if p: x = p.group(1)
    elif s and s.group(1) == 'class': x = s.group(2)
    elif s and s.group(1) == 'variable' and loc: x = 'R.' + loc.group(1) + '.' + s.group(2)
    if x and x not in reasons[f]: reasons[f].append(x)
lines = []
for f in excl:
    rs = reasons.get(f) or ['needs files that are not yet in the build']
    lines.append('- `%s`: %s%s' % (f[len('src/main/java/'):], ', '.join(rs[:5]), ' ...' if len(rs) > 5 else ''))
pom = open('pom.xml').read()
ex = ''.join('            <exclude>%s</exclude>\n' % f[len('src/main/java/'):] for f in excl)
pom = re.sub(r'(          <excludes>\n).*?(          </excludes>)', lambda m: m.group(1) + '            <!--EXCLUDES-->\n' + ex + m.group(2), pom, flags=re.S)
open('pom.xml','w').write(pom)
readme = open('README.md').read() if os.path.exists('README.md') else ''
head = '## Not yet in the build\n'
body = head + ('\nEach file below is excluded by name in pom.xml; the reason is what stops it (missing class, package or resource; "needs files..." means it uses another file of this list).\n\n' + '\n'.join(lines) + '\n' if lines else '\nEvery file of the first commit is in the build.\n')
if head in readme:
    s = readme.index(head); e = readme.find('\n## ', s + 1)
    readme = readme[:s] + body + (readme[e:] if e >= 0 else '')
else:
    readme = readme.rstrip('\n') + '\n\n' + body
open('README.md','w').write(readme)
print(len(excl), 'excluded')
