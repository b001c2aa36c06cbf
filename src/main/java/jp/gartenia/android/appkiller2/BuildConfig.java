package jp.gartenia.android.appkiller2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
