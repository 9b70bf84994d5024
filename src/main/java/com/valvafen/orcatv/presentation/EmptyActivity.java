package com.valvafen.orcatv.presentation;

import com.valvafen.orcatv.presentation.base.BaseActivity;

/**
 * The blank screen that an exit leaves.
 */
public class EmptyActivity extends BaseActivity {
}
