package com.velritec.txtextract.helper;

import androidx.lifecycle.MutableLiveData;

/**
 * A MutableLiveData that starts with a value, so getValue() is never null until a caller sets
 * null. The screens keep their view state in these and observe them with their view lifecycle.
 */
public class State<T> extends MutableLiveData<T> {

    public State(T value) {
        super(value);
    }
}
