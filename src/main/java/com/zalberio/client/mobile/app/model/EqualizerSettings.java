/*
 * Serializable holder of five public short fields, one per band, with no logic of its own.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

/**
 * The five custom equalizer band levels saved by EqualizerStore.
 */
public class EqualizerSettings implements Serializable {

    public short band1, band2, band3, band4, band5;

}// EqualizerSettings
