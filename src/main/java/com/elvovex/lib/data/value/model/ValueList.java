/*
 * Wraps a private ArrayList of Value objects with Value-typed methods, keeping insertion order and
 * allowing duplicates and nulls. Every call goes straight to the backing list, and list() hands
 * that same list to subclasses and the package, so changes made through it show up here.
 */
package com.elvovex.lib.data.value.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class ValueList extends BaseList {

    private List list = new ArrayList();


    public ValueList() {
        super();
    }

    public ValueList(ValueList list) {
        super();
        this.addAll(list);
    }

    public void add(Value object) {
        list.add(object);
    }

    public void addAll(ValueList list) {
        // Reads the other ValueList's private backing list directly; a null argument throws
        // NullPointerException, and passing this list itself doubles its contents.
        this.list.addAll(list.list);
    }

    public boolean contains(Value object) {
        return list.contains(object);
    }

    public int indexOf(Value object) {
        return list.indexOf(object);
    }

    public Value[] toArray() {
        return (Value[]) list.toArray(new Value[0]);
    }

    public void clear() {
        list.clear();
    }

    public void set(int index, Value object) {
        list.set(index, object);
    }

    public void remove(Value object) {
        list.remove(object);
    }

    public void remove(int index) {
        list.remove(index);
    }

    public Value get(int index) {
        return (Value) list.get(index);
    }

    public int size() {
        return list.size();
    }

    protected List list() {
        return list;
    }

}
