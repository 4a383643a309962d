/*
 * Checks which letter-code sequences DawgGraph.contains accepts, on a graph built here. graphOf
 * turns the words into a trie, numbers its nodes breadth-first, writes them as a flat table of int
 * entries and hands that stream to DawgGraph. codes maps a word to the same codes, A=0 to Z=25, so
 * both sides agree on the letters.
 */
package fr.garneza.mwg.solver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.junit.Test;

/** Word lookups through the graph reader, on a small graph written in the shipped file format. */
public class DawgGraphTest {

    private static final class Node {
        final TreeMap<Integer, Node> children = new TreeMap<>();
        boolean word;
        int start;
    }

    /** Lays out a trie as the reader expects: one entry per edge, a sentinel for a leaf. */
    private static DawgGraph graphOf(String... words) throws IOException {
        Node root = new Node();
        for (String w : words) {
            Node n = root;
            // The TreeMap keeps each node's children in code order, which is the order their
            // entries are written in.
            for (char c : w.toCharArray()) n = n.children.computeIfAbsent(c - 'A', k -> new Node());
            n.word = true;
        }
        List<Node> order = new ArrayList<>();
        List<Node> todo = new ArrayList<>(List.of(root));
        int next = 0;
        while (!todo.isEmpty()) {
            // Removing from the front numbers the nodes breadth-first; start is the slot of a
            // node's first entry in the table.
            Node n = todo.remove(0);
            n.start = next;
            // A leaf still takes one slot, for its sentinel. A root with children C, D and Z fills
            // slots 0 to 2, so the C node starts at 3.
            next += Math.max(1, n.children.size());
            order.add(n);
            todo.addAll(n.children.values());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header: the entry count, then the root's start, which is always 0 because the root is
        // numbered first.
        out.writeInt(next);
        out.writeInt(root.start);
        for (Node n : order) {
            if (n.children.isEmpty()) {
                // Leaf sentinel: its own start in the child field, letter code 0, with the word
                // and last-entry bits set.
                out.writeInt(n.start << 5 | 1 << 30 | 1 << 31);
                continue;
            }
            int i = 0;
            for (var e : n.children.entrySet()) {
                // Letter code in bits 0 to 4, child start from bit 5. C (code 2) leading to slot 3
                // gives 2 | 3 << 5 = 98.
                int entry = e.getKey() | e.getValue().start << 5;
                // Bit 30, set on the first entry only, marks a node that ends a word; bit 31 marks
                // the node's last entry.
                if (i == 0 && n.word) entry |= 1 << 30;
                if (++i == n.children.size()) entry |= 1 << 31;
                out.writeInt(entry);
            }
        }
        return new DawgGraph(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static byte[] codes(String word) {
        byte[] b = new byte[word.length()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (word.charAt(i) - 'A');
        return b;
    }

    @Test
    public void findsWordsAndRejectsPrefixesAndOthers() throws IOException {
        DawgGraph graph = graphOf("CAT", "CATS", "DOG", "ZOO");
        assertTrue(graph.contains(codes("CAT")));
        assertTrue(graph.contains(codes("CATS")));
        assertTrue(graph.contains(codes("ZOO")));
        assertFalse(graph.contains(codes("CA")));
        assertFalse(graph.contains(codes("DOGS")));
        assertFalse(graph.contains(codes("COT")));
    }

    @Test
    public void oneLetterIsAllowedWhenSomeWordStartsWithIt() throws IOException {
        DawgGraph graph = graphOf("CAT", "DOG");
        assertTrue(graph.contains(codes("D")));
        assertFalse(graph.contains(codes("E")));
    }
}
