/*
 * Growable array of ints filled by push. get and getValues read the backing array directly, and
 * clear only resets the count.
 */
package unnamed;

public final class IntStack {
    private int[] values = new int[32];
    private int size = 0;

    /**
     * Grows only when full. Up to 65,535 slots the capacity quadruples, and above that it doubles,
     * so pushing a 33rd value moves the data to 128 slots.
     */
    private void ensureCapacity() {
        int currentLength = this.values.length;
        int newLength = this.size;
        if (newLength >= currentLength) {
            int[] newValues = new int[currentLength <= 65535 ? currentLength * 4 : currentLength * 2];
            System.arraycopy(this.values, 0, newValues, 0, newLength);
            this.values = newValues;
        }
    }

    public void push(int value) {
        ensureCapacity();
        int[] iArr = this.values;
        int i = this.size;
        this.size = i + 1;
        iArr[i] = value;
    }

    public int get(int index) {
        return this.values[index];
    }

    /**
     * Returns the backing array itself; its length is the capacity, and only indices below getSize
     * hold pushed values.
     */
    public int[] getValues() {
        return this.values;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Keeps the array and its old contents, and later pushes overwrite from index zero.
     */
    public void clear() {
        this.size = 0;
    }

    public int getSize() {
        return this.size;
    }
}
