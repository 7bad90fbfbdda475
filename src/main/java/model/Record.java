/*
 * A plain holder for a name with index, total and size counts, exposed both as public fields and
 * through getters and setters that read and write them directly.
 */
package model;

public class Record {
    public String name;
    public int index;
    public int total;
    public int size;

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }


    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
