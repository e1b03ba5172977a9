#!/usr/bin/env python3
"""Writes plain layouts holding just the views the code looks up or binds (developer tool, not run by the build).

usage: build/layoutgen.py LAYOUT [LAYOUT ...]   (existing layouts are left alone unless -f)
Each view gets the id and class that the files inflating the layout name or cast it to; extra ids for
kotlinx.android.synthetic layouts are read from build/layout-ids.txt lines "layout id Class".
"""
import os, re, sys

SRC = 'src/main/java'
RES = 'src/main/res/layout'
FRAMEWORK = {'View', 'TextView', 'ImageView', 'Button', 'EditText', 'CheckBox', 'RadioButton', 'RadioGroup',
             'LinearLayout', 'FrameLayout', 'RelativeLayout', 'ScrollView', 'HorizontalScrollView', 'Switch',
             'ProgressBar', 'SeekBar', 'Spinner', 'ImageButton', 'ListView', 'GridView', 'VideoView', 'TableLayout',
             'TableRow', 'CheckedTextView', 'NumberPicker', 'RatingBar', 'TextureView', 'SurfaceView', 'ViewStub',
             'ViewGroup', 'CompoundButton', 'ToggleButton', 'AutoCompleteTextView', 'Chronometer'}
KNOWN = {'WebView': 'android.webkit.WebView', 'RecyclerView': 'androidx.recyclerview.widget.RecyclerView',
         'ViewPager': 'androidx.viewpager.widget.ViewPager', 'ViewPager2': 'androidx.viewpager2.widget.ViewPager2',
         'ConstraintLayout': 'androidx.constraintlayout.widget.ConstraintLayout',
         'NestedScrollView': 'androidx.core.widget.NestedScrollView', 'CardView': 'androidx.cardview.widget.CardView',
         'TabLayout': 'com.google.android.material.tabs.TabLayout', 'DrawerLayout': 'androidx.drawerlayout.widget.DrawerLayout'}
PREFIX = [('sb', 'com.drarerix.lib_customview.SettingBar'), ('titleBar', 'com.drarerix.lib_base.widget.TitleBarView'),
          ('emptyLayout', 'com.drarerix.lib_refreshlayout.EmptyLayout'), ('rv', 'androidx.recyclerview.widget.RecyclerView'),
          ('recyclerView', 'androidx.recyclerview.widget.RecyclerView'), ('iv', 'ImageView'), ('et', 'EditText'),
          ('cb', 'CheckBox'), ('ll', 'LinearLayout'), ('rl', 'RelativeLayout'), ('fl', 'FrameLayout'), ('btn', 'Button'),
          ('rb', 'RadioButton'), ('rg', 'RadioGroup'), ('vp', 'androidx.viewpager.widget.ViewPager'), ('web', 'android.webkit.WebView')]
WRITE = {'setText', 'setTextColor', 'setTextColorRes', 'setHint'}
IMAGE = {'setImageResource', 'setImageDrawable', 'setImageBitmap'}


def files():
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if f.endswith(('.kt', '.java')):
                yield os.path.join(d, f)


def fqcn(name, text):
    name = name.rstrip('?').strip()
    if '.' in name:
        return name
    if name in FRAMEWORK:
        return name
    m = re.search(r'^import\s+([\w.]+\.' + re.escape(name) + r')\s*$', text, re.M)
    if m:
        return m.group(1)
    return KNOWN.get(name, 'View' if name in ('', 'View') else name)


def ids_of(text):
    found = {}
    for m in re.finditer(r'(?:findViewById|getView|getViewOrNull)\s*<\s*([\w.?]+)\s*>\s*\(\s*(?:\w+\.)?R\.id\.(\w+)', text):
        found[m.group(2)] = fqcn(m.group(1), text)
    for m in re.finditer(r'\(\s*(?:\w+\.)?findViewById\s*\(\s*(?:\w+\.)?R\.id\.(\w+)\s*\)\s*as\s*([\w.?]+)', text):
        found[m.group(1)] = fqcn(m.group(2), text)
    for m in re.finditer(r'\((\w+)\)\s*(?:\w+\.)?findViewById\s*\(\s*R\.id\.(\w+)', text):
        found[m.group(2)] = fqcn(m.group(1), text)
    for m in re.finditer(r'\.(\w+)\s*\(\s*(?:\w+\.)?R\.id\.(\w+)', text):
        if m.group(2) in found:
            continue
        if m.group(1) in WRITE:
            found[m.group(2)] = 'TextView'
        elif m.group(1) in IMAGE:
            found[m.group(2)] = 'ImageView'
        elif m.group(1) == 'setChecked':
            found[m.group(2)] = 'CheckBox'
    for m in re.finditer(r'R\.id\.(\w+)', text):
        i = m.group(1)
        guess = [c for p, c in PREFIX if i.startswith(p) and (len(i) == len(p) or i[len(p)].isupper())]
        found.setdefault(i, guess[0] if guess else 'TextView')
    return found


def main(args):
    force = '-f' in args
    names = [a for a in args if a != '-f']
    extra = {}
    if os.path.exists('build/layout-ids.txt'):
        for line in open('build/layout-ids.txt'):
            p = line.split()
            if len(p) == 3:
                extra.setdefault(p[0], {})[p[1]] = p[2]
    texts = {f: open(f, encoding='utf-8').read() for f in files()}
    os.makedirs(RES, exist_ok=True)
    for name in names:
        out = os.path.join(RES, name + '.xml')
        if os.path.exists(out) and not force:
            print('exists', out)
            continue
        ids = {}
        users = [f for f, t in texts.items() if re.search(r'(R\.layout\.' + name + r'\b|synthetic\.main\.' + name + r'\.)', t)]
        for f in users:
            ids.update(ids_of(texts[f]))
        ids.update(extra.get(name, {}))
        views = []
        for i, cls in sorted(ids.items()):
            attrs = f'android:id="@+id/{i}" android:layout_width="match_parent" android:layout_height="wrap_content"'
            if cls in ('TextView', 'Button', 'CheckBox', 'RadioButton') or cls.endswith(('TextView', 'Button')):
                attrs += f' android:text="{i}"'
            views.append(f'    <{cls} {attrs} />')
        with open(out, 'w', encoding='utf-8') as fh:
            fh.write('<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n'
                     '    android:layout_width="match_parent" android:layout_height="match_parent" android:orientation="vertical">\n'
                     + '\n'.join(views) + '\n</LinearLayout>\n')
        print(out, len(views), 'views from', ', '.join(os.path.basename(u) for u in users))


if __name__ == '__main__':
    main(sys.argv[1:])
