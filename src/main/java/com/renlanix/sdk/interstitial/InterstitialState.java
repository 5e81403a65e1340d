/*
 * Tracks which one phase an interstitial is in: NONE, LOADING, SHOWING or FORWARDING. Each setter
 * replaces the previous phase and clear returns to NONE, so only one phase can hold at a time.
 */
package com.renlanix.sdk.interstitial;

class InterstitialState {
    enum State {
        NONE,
        LOADING,
        SHOWING,
        FORWARDING
    }

    private State state;

    InterstitialState() {
        state = State.NONE;
    }

    void setLoading() {
        state = State.LOADING;
    }
    void setShowing() {
        state = State.SHOWING;
    }
    void setForwarding() {
        state = State.FORWARDING;
    }
    void clear() { state = State.NONE; }

    boolean loading() {
        return state == State.LOADING;
    }
    boolean showing() {
        return state == State.SHOWING;
    }
    boolean fowarding() {
        return state == State.FORWARDING;
    }
    boolean none() {
        return state == State.NONE;
    }
}
