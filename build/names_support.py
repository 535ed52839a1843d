"""Exits 0 when a jar's classes name the old Android support library (android/support/...), else 1."""
import sys
import zipfile

with zipfile.ZipFile(sys.argv[1]) as jar:
    sys.exit(0 if any(b"android/support/" in jar.read(name) for name in jar.namelist() if name.endswith(".class")) else 1)
