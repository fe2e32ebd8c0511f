package com.ixvizo.opdj.ui.usercenter;

import com.ixvizo.opdj.ui.main.HtmlActivity;

/**
 * The logged-in home: the server's order centre page (orderCenter/main.do) for the stored account,
 * with the same bridge and routing as HtmlActivity. HtmlActivity.load() already picks that page
 * once an account is stored and logged in, so nothing is added here.
 */
public class HomePageActivity extends HtmlActivity {
}
