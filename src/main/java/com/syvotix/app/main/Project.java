/*
 * Holds the app's shared managers in one lazily created instance reached through getProject.
 * init() must run before use: until then every getter returns null. It builds the managers in a
 * fixed order and then starts log uploading.
 */
package com.syvotix.app.main;

import com.syvotix.app.main.db.DatabaseManager;
import com.syvotix.app.main.server.ServerManager;

public class Project {

    /**
     * Created on the first getProject call; its getters only return managers after init.
     */
    public static Project project;

    private Preferences preferences = null;
    private DatabaseManager databaseManager = null;
    private UserManager userManager = null;
    private ServerManager serverManager = null;
    private APIManager apiManager = null;
    private DBManager dbManager = null;
    private ImageManager imageManager = null;
    private VideoManager videoManager = null;
    private LogsManager logsManager = null;

    public void init() {

        preferences = new Preferences();
        databaseManager = new DatabaseManager();
        userManager = new UserManager();
        serverManager = new ServerManager();
        apiManager = new APIManager();
        dbManager = new DBManager();
        this.imageManager = new ImageManager();
        this.videoManager = new VideoManager();
        logsManager = new LogsManager();

        // Started last because its sender thread immediately uses the database and server managers
        // created above.
        logsManager.start();

    }

    public static Project getProject() {
        if(project == null) {
            project = new Project();
        }
        return project;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public DatabaseManager getDatabase() {
        return databaseManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ServerManager getServerManager() {
        return serverManager;
    }

    public APIManager getAPIManager() {
        return apiManager;
    }

    public DBManager getDBManager() {
        return dbManager;
    }

    public ImageManager getImageManager() {
        return imageManager;
    }

    public VideoManager getVideoManager() {
        return videoManager;
    }

    public LogsManager getLogsManager() {
        return logsManager;
    }
}
