#!/usr/bin/env python3
"""Writes the R class of each module package from the app's generated R.java.

Some packages of the app had an R of their own whose short resource names (R.layout.a,
R.string.c, ...) clash with the app's; one resource table can't hold both. Their resources are
named "<prefix>_<name>" in src/main/res, and this module's R.<type>.<name> points at them; names
without such a resource (ids, library attrs, ...) stay the app's.

Where such a package's name and the app's name one resource (the package's R.id.h is the app's
R.id.de: one view that both look up), ALIASES maps it: pkg:type.name=appname,...[;pkg:...].

usage: module-r.py GEN_DIR APP_PACKAGE pkg=prefix[:pkg=prefix...] [ALIASES]
"""
import os
import re
import sys

gen, app_pkg, spec = sys.argv[1], sys.argv[2], sys.argv[3]
aliases = {}
for part in filter(None, (sys.argv[4] if len(sys.argv) > 4 else '').split(';')):
    pkg, pairs = part.split(':', 1)
    for pair in pairs.split(','):
        key, target = pair.split('=')
        typ, name = key.split('.')
        aliases.setdefault(pkg, {}).setdefault(typ, {})[name] = target
src = open(os.path.join(gen, *app_pkg.split('.'), 'R.java'), encoding='utf-8').read()
src = re.sub(r'/\*.*?\*/', '', src, flags=re.S)

# type -> list of (name, declaration text)
classes = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
    fields = re.findall(r'public static final (int(?:\[\])?) (\w+)\s*=\s*(.*?);', m.group(2), re.S)
    classes[m.group(1)] = fields

for item in filter(None, spec.split(':')):
    pkg, prefix = item.split('=')
    head = prefix + '_'
    out = ['package %s;\n\npublic final class R {' % pkg]
    for typ, fields in classes.items():
        own = {n[len(head):]: (t, v) for t, n, v in fields if n.startswith(head)}
        byname = {n: (t, v) for t, n, v in fields}
        for name, target in aliases.get(pkg, {}).get(typ, {}).items():
            own[name] = byname[target]
        out.append('    public static final class %s {' % typ)
        for t, n, v in fields:
            if n not in own:
                out.append('        public static final %s %s=%s;' % (t, n, ' '.join(v.split())))
        for n, (t, v) in own.items():
            out.append('        public static final %s %s=%s;' % (t, n, ' '.join(v.split())))
        out.append('    }')
    out.append('}\n')
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(out))
