/*
 * Fixed-capacity buffer that keeps the newest items and overwrites the oldest once full. Both add
 * and join lock the item list, so several threads can use it.
 */
package fr.garneza.mwg.log;

import java.util.ArrayList;

public class RingBuffer {

    /**
     * Index of the oldest item, and the next slot to overwrite, once the buffer is full; it stays
     * 0 while filling.
     */
    private int head = 0;
    public String join(Formatter f, String delim) {
        StringBuilder sb = new StringBuilder(1024);
        ArrayList<Object> all;

        synchronized (items) {
            if ( items.size() < capacity) {
                all = new ArrayList<Object>(items);
            } else {
                all = new ArrayList<Object>(capacity);
                // A full buffer is read from head to the end and then from 0: with capacity 3,
                // adding a, b, c, d leaves [d, b, c] with head 1, which reads b, c, d.
                for ( int i=head; i<capacity; i++ ) {
                    all.add(items.get(i));
                }
                for ( int i=0; i<head; i++ ) {
                    all.add(items.get(i));
                }
            }
        }

        // Formatting runs on the copy, outside the lock.
        for(Object or : all) {
            sb.append(f.format(or));
            sb.append(delim);
        }
        return sb.toString();
    }

    private final int capacity;
    private final ArrayList items;

    RingBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayList(capacity);
    }

    public void add(Object item) {
        synchronized (items) {
            if (items.size() == capacity) {
                items.set(head, item);
                head++;
            } else {
                items.add(item);
            }
            if (head == capacity) head = 0;
        }
    }

    @Override
    public String toString() {
        return join(Object::toString, "\n");
    }
}
