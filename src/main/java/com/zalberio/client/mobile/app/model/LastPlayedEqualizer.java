/*
 * Serializable value object of three short settings. The fields are package-private, so only this
 * package reads them, and the no-argument constructor leaves all three at zero.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

/**
 * Last equalizer preset, bass strength and virtualizer strength, in that order.
 */
public class LastPlayedEqualizer implements Serializable {

    short settingOne;
    short settingTwo;
    short settingThree;

    public LastPlayedEqualizer() {
    }

    public LastPlayedEqualizer(short settingOne, short settingTwo, short settingThree) {
        this.settingOne = settingOne;
        this.settingTwo = settingTwo;
        this.settingThree = settingThree;
    }

}// LastPlayedEqualizer
