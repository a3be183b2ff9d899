/*
 * Adds nothing to BaseWebActivity; every behaviour comes from the base class.
 */
package com.talvolor.android.web;

public final class MineWebActivity extends BaseWebActivity{
}
