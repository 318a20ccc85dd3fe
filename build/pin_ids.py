#!/usr/bin/env python3
"""Writes OUT/values/public.xml pinning every resource defined under RES to the id the given R.java
holds for it, so that aapt's package matches the R class that is compiled.
Usage: pin_ids.py R.java RES OUT"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+) \{", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

defined = set()
new_ids = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "attr": "attr", "string-array": "array", "integer-array": "array", "array": "array",
              "integer": "integer", "bool": "bool", "drawable": "drawable"}
for sub in sorted(os.listdir(res_dir)):
    path = os.path.join(res_dir, sub)
    kind = sub.split("-")[0]
    for name in sorted(os.listdir(path)):
        file = os.path.join(path, name)
        if kind == "values":
            for el in ET.parse(file).getroot().iter():
                if el.tag == "item" and el.get("type"):
                    defined.add((el.get("type"), el.get("name")))
                elif el.tag in VALUE_TAGS and el.get("name"):
                    if el.tag != "attr" or not el.get("name").startswith("android:"):
                        defined.add((VALUE_TAGS[el.tag], el.get("name")))
            continue
        defined.add((kind, name.split(".")[0]))
        if name.endswith(".xml"):
            for m in re.finditer(r'"@\+id/(\w+)"', open(file, encoding="utf-8").read()):
                new_ids.add(m.group(1))
defined |= {("id", n) for n in new_ids}

os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(new_ids):
        out.write('    <item type="id" name="%s"/>\n' % n)
    for kind, name in sorted(defined):
        rid = ids.get((kind, name.replace(".", "_")))
        if rid:
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, rid))
        else:
            print("pin_ids: %s/%s is not in R.java" % (kind, name), file=sys.stderr)
    out.write("</resources>\n")
