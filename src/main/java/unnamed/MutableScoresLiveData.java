package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * androidx.lifecycle.MutableLiveData under its lost name, for the callers that still use the short
 * names update (setValue) and o (postValue).
 */
public class MutableScoresLiveData<T> extends MutableLiveData<T> {
    public MutableScoresLiveData() {
        super();
    }

    public MutableScoresLiveData(T value) {
        super(value);
    }

    public void update(T value) {
        setValue(value);
    }

    public void o(T value) {
        postValue(value);
    }
}
