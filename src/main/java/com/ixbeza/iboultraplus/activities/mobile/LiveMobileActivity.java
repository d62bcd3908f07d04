package com.ixbeza.iboultraplus.activities.mobile;

import com.ixbeza.iboultraplus.activities.LiveActivity;

/**
 * Live TV screen for phones: the same category and channel lists as the TV screen.
 */
public class LiveMobileActivity extends LiveActivity {
}
