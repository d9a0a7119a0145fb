/*
 * Keeps Merit objects in insertion order in a private ArrayList and offers only Merit-typed add,
 * lookup, replace and remove calls, so this class never puts another type into the raw list. Every
 * method delegates to that one backing list, and the copy constructor and addAll copy element
 * references, not the Merit objects.
 */
package com.elvovex.lib.data.value.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class MeritList extends BaseList {

    private List list = new ArrayList();


    public MeritList() {
        super();
    }

    public MeritList(MeritList list) {
        super();
        this.addAll(list);
    }

    public void add(Merit object) {
        list.add(object);
    }

    public void addAll(MeritList list) {
        this.list.addAll(list.list);
    }

    public boolean contains(Merit object) {
        return list.contains(object);
    }

    public int indexOf(Merit object) {
        return list.indexOf(object);
    }

    public Merit[] toArray() {
        // An empty Merit[] makes toArray allocate a new array whose runtime type is Merit[], so
        // the cast holds.
        return (Merit[]) list.toArray(new Merit[0]);
    }

    public void clear() {
        list.clear();
    }

    public void set(int index, Merit object) {
        list.set(index, object);
    }

    public void remove(Merit object) {
        list.remove(object);
    }

    public void remove(int index) {
        list.remove(index);
    }

    public Merit get(int index) {
        return (Merit) list.get(index);
    }

    public int size() {
        return list.size();
    }

    protected List list() {
        return list;
    }

}
