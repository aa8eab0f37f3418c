/*
 * Empty activity that takes all of its behaviour from BaseActivity and adds nothing.
 */
package com.calvito.circle.circlemain.visitor;

import com.calvito.circle.base.BaseActivity;

public class VisitorActivity extends BaseActivity {
}
