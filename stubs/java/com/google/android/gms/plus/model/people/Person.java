/* Stand-in for a Google+ profile (see com.google.android.gms.plus.Plus). */
package com.google.android.gms.plus.model.people;

public class Person {
    private final String id;

    public Person(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
