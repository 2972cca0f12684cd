package com.inuker.bluetooth.library.search;

/** Stand-in for BluetoothKit (see BluetoothClient): a BLE scan of a given length, repeated a given number of times. */
public class SearchRequest {
    final int duration;
    final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public long getTotalDuration() {
        return (long) duration * times;
    }

    public static class Builder {
        private int duration;
        private int times;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, Math.max(1, times));
        }
    }
}
