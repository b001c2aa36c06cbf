/*
 * Registers two components with the Firebase component framework: an analytics connector built
 * from the app, the Android context and the event subscriber, and a library-version marker. The
 * framework calls getComponents and supplies each declared dependency from its container when it
 * runs the factory.
 */
package connector.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;

import com.google.firebase.FirebaseApp;

import com.google.firebase.events.Subscriber;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Arrays;
import java.util.List;

import com.google.firebase.platforminfo.LibraryVersionComponent;

/**
 * Registers the {@link AnalyticsConnector} component with its dependencies, plus the library version.
 */
@Keep
public class AnalyticsConnectorRegistrar implements ComponentRegistrar {

  /**
   * Returns a fixed-size list built by Arrays.asList, so callers cannot add or remove entries.
   */
  @SuppressLint("MissingPermission")
  @Keep
  @Override
  public List<Component<?>> getComponents() {
    // All three dependencies are required, so the factory's container lookups match the declared
    // set. eagerInDefaultApp has the connector created at startup for the default app only.
    return Arrays.asList(
        Component.builder(AnalyticsConnector.class)
            .add(Dependency.required(FirebaseApp.class))
            .add(Dependency.required(Context.class))
            .add(Dependency.required(Subscriber.class))
            .factory(
                container ->
                    AnalyticsConnectorImpl.getInstance(
                        container.get(FirebaseApp.class),
                        container.get(Context.class),
                        container.get(Subscriber.class)))
            .eagerInDefaultApp()
            .build(),
        LibraryVersionComponent.create("fire-analytics", "21.1.0"));
  }
}
