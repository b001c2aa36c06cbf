package connector.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;

import g1.AnalyticsConnector;
import g1.AnalyticsFactory;

import f1.DeferredDependency;

import b2.EventPublisher;

import h1.Component;
import h1.ComponentRegistrar;
import h1.Dependency;

import java.util.Arrays;
import java.util.List;

import n2.LibraryVersion;

/**
 * Registers the {@link AnalyticsConnector} component with its dependencies, plus the library version.
 */
@Keep
public class AnalyticsConnectorRegistrar implements ComponentRegistrar {

  /**
   * Lint's missing-permission check is silenced for the whole method, since the factory it
   * registers may call APIs that lint marks as needing permissions.
   */
  @SuppressLint("MissingPermission")
  @Keep
  @Override
  public List<Component<?>> getComponents() {
    // The list holds two entries: the eager connector, whose factory runs once all three required
    // dependencies resolve, and a version marker under the "fire-analytics" label.
    return Arrays.asList(
        Component.builder(AnalyticsConnector.class)
            .add(Dependency.required(DeferredDependency.class))
            .add(Dependency.required(Context.class))
            .add(Dependency.required(EventPublisher.class))
            .factory(
                container ->
                    AnalyticsFactory.create(
                        container.get(DeferredDependency.class),
                        container.get(Context.class),
                        container.get(EventPublisher.class)))
            .eager()
            .build(),
        LibraryVersion.create("fire-analytics", "21.1.0"));
  }
}
