package jd.cdyjy.overseas.market.indonesia.ui.activity;

/**
 * Associating an account is signing in to the existing one, so this is the login screen.
 */
public class ActivityAccountAssociate extends ActivityLogin {
}
