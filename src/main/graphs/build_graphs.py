#!/usr/bin/env python3
"""Builds the bundled dictionary graphs src/main/res/raw/graph_en.bin and graph_fr.bin.

Kept here, outside res/raw, so that aapt does not package it. The word lists are read from the
installed Debian packages (apt-get install -y wamerican wfrench), not from the repository:
  EN: /usr/share/dict/american-english, FR: /usr/share/dict/french.
Only words written in lower case (no proper names) are kept; French accents are folded
(e.g. "été" -> "ETE", "œuf" -> "OEUF"); words with other characters are dropped; words are
upper-cased and kept from 2 to 15 letters (the board width).

Output format, as read by solver/DawgGraph: big-endian int32 entry count N, int32 root index,
then N int32 entries. Entry bits: 0-4 letter code (c - 'A', the tile index in the EN/FR tile
sets), 5-29 start index of the child's entry list, 30 set on the first entry of a list whose
node ends a word, 31 set on the last entry of a list. A node without children is one entry
whose child index is its own index, with bits 30 and 31 set.

Usage: python3 src/main/graphs/build_graphs.py   (from the project root)
"""
import os
import re
import struct
import sys
import unicodedata

ROOT = os.path.normpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', '..'))
OUT_DIR = os.path.join(ROOT, 'src', 'main', 'res', 'raw')
SOURCES = {
    'graph_en.bin': '/usr/share/dict/american-english',
    'graph_fr.bin': '/usr/share/dict/french',
}
WORD = re.compile(r'^[a-z]{2,15}$')


def fold(word):
    word = word.replace('\u0153', 'oe').replace('\u00e6', 'ae')
    decomposed = unicodedata.normalize('NFD', word)
    return ''.join(c for c in decomposed if not unicodedata.combining(c))


def read_words(path):
    words = set()
    with open(path, encoding='utf-8') as f:
        for line in f:
            word = line.strip()
            if not word or not word[0].islower():
                continue
            word = fold(word)
            if WORD.match(word):
                words.add(word.upper())
    return sorted(words)


def build_dawg(words):
    """Incremental construction of the minimal automaton from sorted words."""
    final = [False]
    edges = [{}]
    register = {}
    unchecked = []

    def minimize(down_to):
        while len(unchecked) > down_to:
            parent, letter, child = unchecked.pop()
            key = (final[child], tuple(sorted(edges[child].items())))
            if key in register:
                edges[parent][letter] = register[key]
            else:
                register[key] = child

    previous = ''
    for word in words:
        common = 0
        while common < min(len(word), len(previous)) and word[common] == previous[common]:
            common += 1
        minimize(common)
        node = unchecked[-1][2] if unchecked else 0
        for letter in word[common:]:
            final.append(False)
            edges.append({})
            child = len(final) - 1
            edges[node][letter] = child
            unchecked.append((node, letter, child))
            node = child
        final[node] = True
        previous = word
    minimize(0)
    return final, edges


def layout(final, edges):
    """Gives each reachable node the start index of its entry list, root first."""
    start = {}
    order = []
    size = 0
    stack = [0]
    while stack:
        node = stack.pop()
        if node in start:
            continue
        start[node] = size
        order.append(node)
        size += max(1, len(edges[node]))
        for letter in sorted(edges[node], reverse=True):
            if edges[node][letter] not in start:
                stack.append(edges[node][letter])
    entries = []
    for node in order:
        children = sorted(edges[node].items())
        if not children:
            entries.append(start[node] << 5 | 1 << 30 | 1 << 31)
            continue
        for i, (letter, child) in enumerate(children):
            entry = (ord(letter) - ord('A')) | start[child] << 5
            if i == 0 and final[node]:
                entry |= 1 << 30
            if i == len(children) - 1:
                entry |= 1 << 31
            entries.append(entry)
    return start[0], entries


def main():
    os.makedirs(OUT_DIR, exist_ok=True)
    for name, source in SOURCES.items():
        if not os.path.exists(source):
            sys.exit('missing %s: apt-get install -y wamerican wfrench' % source)
        words = read_words(source)
        root, entries = layout(*build_dawg(words))
        with open(os.path.join(OUT_DIR, name), 'wb') as out:
            out.write(struct.pack('>ii', len(entries), root))
            out.write(struct.pack('>%dI' % len(entries), *entries))
        print('%s: %d words, %d entries' % (name, len(words), len(entries)))


if __name__ == '__main__':
    main()
