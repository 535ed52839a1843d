"""Copies an AAR's res/ to a folder that Debian's aapt (the old aapt) reads: it knows no <id> tag and
refuses an attr named twice in one declare-styleable or a format given to an android: attr, all of which newer library builds write."""
import re
import shutil
import sys
from pathlib import Path

src, dst = Path(sys.argv[1]), Path(sys.argv[2])
shutil.rmtree(dst, ignore_errors=True)
shutil.copytree(src, dst)
for values in dst.glob("values*/*.xml"):
    text = values.read_text(encoding="utf-8")
    text = re.sub(r"<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*(/>|>\s*</id>)", r'<item type="id" name="\1"/>', text)

    def dedupe(match):
        seen = set()

        def once(attr):
            name = attr.group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)
        return re.sub(r"<attr name=\"([^\"]+)\"[^>]*?(?:/>|>.*?</attr>)", once, match.group(0), flags=re.S)
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
    values.write_text(text, encoding="utf-8")
