/*
 * Reuses WomanFragment's behaviour unchanged under another type, adding no members.
 */
package com.alriro.xdkk.ydq.app.fragment;

import com.alriro.xdkk.ydq.app.fragment.bookcity.WomanFragment;

public class FindFragmentII extends WomanFragment {
}
