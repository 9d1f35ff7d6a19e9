package app.download;

/** Base of AppUrls: the app's URL settings. */
public class BaseConfig {
}
