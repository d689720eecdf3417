package com.quanolix.mbcbtob.activity.mycenter;

import com.quanolix.mbcbtob.activity.MaBangMessageActivity;

/**
 * The car-service messages a type "0" push opens: the platform message list
 * (MaBangMessageActivity, messages of type "0").
 */
public class CarWashMessageActivity extends MaBangMessageActivity {
}
