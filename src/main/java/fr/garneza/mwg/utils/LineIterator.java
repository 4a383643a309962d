/*
 * Splits text into lines at '\n' bytes of its default-charset encoding, keeping any '\r' in the
 * line.
 */
package fr.garneza.mwg.utils;

import java.util.Iterator;

public class LineIterator implements Iterator {
    private final byte[] data;
    private int position = 0;

    public LineIterator(String data) {
        this.data = data.getBytes();
    }

    @Override
    public String next() {
        int newPos = position;
        while (newPos < data.length && (data[newPos] != '\n')) {
            newPos++;
        }
        String line = new String(data, position, newPos - position);
        position = newPos + 1;
        return line;
    }

    @Override
    public boolean hasNext() {
        // Allowing position one past the end yields a final empty line: "a\n" gives "a" then "",
        // and "" gives one empty line.
        return position <= data.length;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
