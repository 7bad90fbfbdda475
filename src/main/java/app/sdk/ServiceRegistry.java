/*
 * Binds each bridge interface type to a concrete module in the service locator. JoliIniter calls
 * this before its pool job uses BundleProvider, WebPackageService and GameBridge, and QuavivelSdk
 * later uses GameBridge, QuavivelFactory and WebAppLoader.
 */
package app.sdk;

import app.webbridge.BridgeService;
import app.webbridge.BundleProvider;
import app.webbridge.GameBridge;
import app.webbridge.HttpClient;
import app.webbridge.QuavivelFactory;
import app.webbridge.LoginService2;
import app.webbridge.MetaLoader;
import app.webbridge.ModuleMarker;
import app.webbridge.Navigator;
import app.webbridge.PackageLoader;
import app.webbridge.PluginMarker;
import app.webbridge.ResultDispatcher;
import app.webbridge.WebAppLoader;
import app.webbridge.WebPackageService;
import service.ServiceLocator;
import quavivel.launch.LaunchModule;
import evtetec.PackageModuleImpl;
import bridge.core.ApiModuleImpl;
import app.jssdk.JssdkModuleImpl;
import preload.PreloadModuleImpl;
import app.auth.LoginAction;
import httpclient.HttpClientModule;
import meta.MetaLoaderModule;
import bridgeservice.BridgeServiceModule;
import dispatch.ResultModule;
import marker.ModuleMarkerImpl;
import factory.JoliboxFactoryImpl;
import navigation.NavigatorImpl;
import plugin.PluginMarkerImpl;

public abstract class ServiceRegistry {
    /**
     * Makes fourteen registrations, each with a new instance. Because JoliIniter calls this on
     * every init, a repeated init registers new instances under the same keys.
     */
    public static void registerServices() {
        ServiceLocator.register(GameBridge.class, new LaunchModule());
        ServiceLocator.register(HttpClient.class, new HttpClientModule());
        ServiceLocator.register(MetaLoader.class, new MetaLoaderModule());
        ServiceLocator.register(PackageLoader.class, new PackageModuleImpl());
        ServiceLocator.register(LoginService2.class, new ApiModuleImpl());
        ServiceLocator.register(BundleProvider.class, new JssdkModuleImpl());
        ServiceLocator.register(PluginMarker.class, new PluginMarkerImpl());
        ServiceLocator.register(WebPackageService.class, new PreloadModuleImpl());
        // WebAppLoader is backed by LoginAction. JoliIniter's requestLogin registers callbacks on
        // this loader when the host has no login service.
        ServiceLocator.register(WebAppLoader.class, new LoginAction());
        ServiceLocator.register(BridgeService.class, new BridgeServiceModule());
        ServiceLocator.register(ResultDispatcher.class, new ResultModule());
        ServiceLocator.register(ModuleMarker.class, new ModuleMarkerImpl());
        ServiceLocator.register(QuavivelFactory.class, new JoliboxFactoryImpl());
        ServiceLocator.register(Navigator.class, new NavigatorImpl());
    }
}
