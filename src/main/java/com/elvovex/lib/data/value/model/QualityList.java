/*
 * Holds Quality objects in insertion order in a private ArrayList behind Quality-typed methods, so
 * nothing but Quality enters the raw list through this class. The copy constructor fills a new
 * backing list through addAll, so both lists then share the same Quality objects but not the list
 * itself.
 */
package com.elvovex.lib.data.value.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class QualityList extends BaseList {

    private List list = new ArrayList();


    public QualityList() {
        super();
    }

    public QualityList(QualityList list) {
        super();
        this.addAll(list);
    }

    public void add(Quality object) {
        list.add(object);
    }

    public void addAll(QualityList list) {
        this.list.addAll(list.list);
    }

    public boolean contains(Quality object) {
        return list.contains(object);
    }

    public int indexOf(Quality object) {
        return list.indexOf(object);
    }

    public Quality[] toArray() {
        return (Quality[]) list.toArray(new Quality[0]);
    }

    public void clear() {
        list.clear();
    }

    public void set(int index, Quality object) {
        list.set(index, object);
    }

    public void remove(Quality object) {
        list.remove(object);
    }

    /**
     * An int argument selects this index overload; later elements shift down by one, and an index
     * outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        list.remove(index);
    }

    public Quality get(int index) {
        return (Quality) list.get(index);
    }

    public int size() {
        return list.size();
    }

    protected List list() {
        return list;
    }

}
