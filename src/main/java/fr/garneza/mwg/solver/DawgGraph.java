package fr.garneza.mwg.solver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DawgGraph {
    private final int root;
    private final int[] nodes;

    /**
     * Expects an int node count, the int index of the root, then that many node ints. Any read
     * failure is rethrown unchecked.
     */
    public DawgGraph(InputStream inputStream) {
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(inputStream))) {

            // Each node is one int:
            // 5 bits (0-4) for the char edge
            // 25 bits (5-29) for the child index
            // 1 bit (30) to know if is word
            // 1 bit (31) to know if is last child sibbling

            int length = dis.readInt();
            root = dis.readInt();
            nodes = new int[length];
            for (int i = 0; i < length; i++) {
                nodes[i] = dis.readInt();
            }
        } catch ( IOException e ) {
            throw new RuntimeException("Unable to load dictionary graph", e);
        }
    }

    /**
     * Search among sibblings of index if any has char edge
     * @return the child index or -1 if not found
     */
    private int findEdge(byte edge, int startSiblingIndex) {
        int siblingIdx = startSiblingIndex;
        boolean searched = false;

        while ( true ) {
            // Find a sibbling with the wanted char edge
            searched = isLast(nodes[siblingIdx]);

            // The low 5 bits hold the edge char, so only edge values 0-31 can ever match.
            if ( ((byte) (nodes[siblingIdx] & 0x1F)) == edge && getChildIndex(nodes[siblingIdx]) != startSiblingIndex) {
                return getChildIndex(nodes[siblingIdx]);
            }
            siblingIdx++;
            // The last-sibling flag is read before moving on, so the flagged node is still
            // checked. Every sibling run must end with bit 31 set, or the scan runs past the run.
            if (searched) return -1; // Node not found
        }
    }

    public static boolean isLast(int node) {
        // >>> avoids sign extension, so bit 31 reads as 0 or 1.
        return ((node >>> 31) & 0x1) != 0;
    }

    public static int getChildIndex(int node) {
        // Example: edge 3, child 10 and the word bit set is 0x40000143, and this returns 10. The
        // mask keeps 25 bits, so the largest index is 33554431.
        return (node >>> 5) & 0x1FFFFFF;
    }

    public static boolean isWord(int node) {
        return ((node >>> 30) & 0x1) != 0;
    }

    /**
     * Checks the graph contains the word
     * @param chars array of the chars
     * @return true if the word is in the graph
     */
    public synchronized boolean contains(byte[] chars) {
        return traverse(chars, chars.length) != -1;
    }


    /**
     * Find last node of the first length chars
     *
     * @param chars array of the chars
     * @param length number of chars to follow
     * @return the last node index or -1
     */
    public synchronized int traverse(byte[] chars, int length) {
        // A single char is only looked up among the root's children
        if (length == 1) return findEdge(chars[0], root);
        // Each found child index is the first sibling of the next level, and the next char is
        // searched there.
        int node = root;
        // Move to next char edge
        for (int i = 0; i < length; i++) {
            node = findEdge(chars[i], node);
            if (node == -1) return -1;
        }

        // On the multi-char path, a prefix that is not a whole word gives -1.
        if ( !isWord(nodes[node]) ) {
            return -1;
        } else {
            return node;
        }
    }

    public int nodeAt(int index) {
        return nodes[index];
    }

    public int getRoot() {
        return root;
    }
}
