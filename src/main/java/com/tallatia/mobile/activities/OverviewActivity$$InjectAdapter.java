package com.tallatia.mobile.activities;

import com.tallatia.mobile.dagger.NavigationDrawerBaseActivity;
import com.tallatia.mobile.services.PushService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class used by Dagger to inject the dependencies of OverviewActivity
 */
public final class OverviewActivity$$InjectAdapter extends Binding<OverviewActivity>
     implements Provider<OverviewActivity>, MembersInjector<OverviewActivity> {
  private Binding<PushService> pushService;
  private Binding<NavigationDrawerBaseActivity> supertype;

  public OverviewActivity$$InjectAdapter() {
    // The provide key is the class name, and the members key is the same name prefixed with
    // "members/". false marks the binding as not a singleton.
    super("com.tallatia.mobile.activities.OverviewActivity", "members/com.tallatia.mobile.activities.OverviewActivity", false,
          OverviewActivity.class);
  }

  /**
   * Called to gather information about the object
   * @param linker the linker that provides the bindings
   */
  @Override
  public void attach(Linker linker) {
    pushService = (Binding<PushService>) linker.requestBinding("com.tallatia.mobile.services.PushService", OverviewActivity.class,
                                        getClass().getClassLoader());
    // Requested by its members key, so fields declared in the base activity are injected as well.
    supertype =
         (Binding<NavigationDrawerBaseActivity>) linker.requestBinding("members/com.tallatia.mobile.dagger.NavigationDrawerBaseActivity", OverviewActivity.class,
                               getClass().getClassLoader(), false, true);
  }

  /**
   * Called to fill the set with the requested dependencies
   * @param getBindings the requested dependencies
   * @param injectMembersBindings the injectMemberBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are members-injection dependencies; nothing is needed to construct the
    // activity.
    injectMembersBindings.add(pushService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OverviewActivity get() {
    OverviewActivity result = new OverviewActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Called to inject all the dependecies
   * @param object object to inject
   */
  @Override
  public void injectMembers(OverviewActivity object) {
    // This class's own field is set first, then the base class members are injected.
    object.pushService = pushService.get();
    supertype.injectMembers(object);
  }
}
