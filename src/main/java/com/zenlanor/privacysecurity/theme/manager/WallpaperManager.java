/*
 * Manages wallpaper themes kept in two stores: provider themes in ThemeProviderDao and imported
 * picture wallpapers in ThemeDao, with the chosen theme recorded in ConfigStore. A lazily created
 * singleton holds the application context and uses it for listing, importing and deleting
 * wallpapers. The static syncThemes instead takes its context as an argument and reconciles the
 * locally selected themes with a server list, deleting or re-saving each one through ThemeCleaner.
 */
package com.zenlanor.privacysecurity.theme.manager;

import android.content.Context;
import android.os.Environment;

import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.theme.model.WallpaperTheme;
import com.zenlanor.privacysecurity.theme.dao.ThemeDao;
import com.zenlanor.privacysecurity.theme.dao.ThemeProviderDao;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WallpaperManager {

	private static WallpaperManager instance;

	private Context context;

	private WallpaperManager(Context context) {
		// Keeping the application context lets the singleton outlive whichever activity first
		// requested it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized WallpaperManager getInstance(Context context) {
		if (instance == null) {
			instance = new WallpaperManager(context);
		}
		return instance;
	}

	/**
	 * 获取所有的主题数据，并排序
	 */
	public List<Theme> getWallpapers() {
		List<Theme> themes = new ArrayList<Theme>();
		List<ThemeInfo> dbThemes = new ThemeProviderDao(context).getAllThemes();
		themes.addAll(dbThemes);
		themes.addAll(new ThemeDao(context).getAllThemes());
		// Ordered by Theme's own comparison, so provider themes and imported wallpapers are
		// interleaved by that order, not grouped by store.
		Collections.sort(themes);
		// 如果已选中的数据为0，则清除themepackagename的配置数据
		List<String> selectedPackageNames = EmailValidator
				.getPackageNames(context);
		if (selectedPackageNames.size() == 0) {
			ConfigStore.getInstance(context).setThemePackageName("");
		}
		return themes;
	}

	/**
	 * 选择自定义图片壁纸之后调用，将图片复制到指定的文件夹，并保存一条主题数据
	 * 
	 * @param path
	 *            图片的地址
	 */
	public void saveCustomWallpaper(String path) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// 当前时间
		String currentTime = formatter.format(new Date());
		// The 14-digit timestamp serves both as the file name and, parsed as a long further down,
		// as the theme id.
		String currentWallpaperName = currentTime + ".cy_theme";
		// path is taken as relative to the external storage root.
		String sourcePath = Environment.getExternalStorageDirectory() + "/"
				+ path;
		String targetPath = context.getFilesDir().getAbsolutePath()
				+ "/CyAppLock/cy-customize-wallpaper/" + currentWallpaperName;

		File fFolder = new File(context.getFilesDir().getAbsolutePath()
				+ "/CyAppLock/cy-customize-wallpaper/");
		if (!fFolder.exists()) {
			fFolder.mkdirs();
		}

		File fFile = new File(targetPath);
		if (!fFile.exists()) {
			try {
				fFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A picture that cannot be copied keeps its source and adds no theme.
		try (FileChannel inChannel = new FileInputStream(sourcePath)
					.getChannel();
			FileChannel outChannel = new FileOutputStream(targetPath)
					.getChannel()) {
			// Copies the whole source file into the target file.
			inChannel.transferTo(0, inChannel.size(), outChannel);
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} catch (FileNotFoundException e) {
			System.out.println("找不到文件");
			// The empty target created above is removed so that a failed copy leaves no stray file
			// behind.
			fFile.delete();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			fFile.delete();
			return;
		}

		File file = new File(sourcePath);
		// Deleted only after a successful copy, so the picture is moved into app storage rather
		// than duplicated.
		file.delete();
		ThemeDao mThemeDao = new ThemeDao(context);
		WallpaperTheme newTheme = new WallpaperTheme();
		newTheme.setName(currentWallpaperName);
		newTheme.setId(Long.parseLong(currentTime));
		// The copied file's path is the only preview entry; deleteWallpaper reads it back at index
		// 0 to remove the image.
		newTheme.setPreviewList(new String[] { targetPath });
		mThemeDao.saveTheme(newTheme);
		// 导入新的壁纸之后将themepackagename置空
		ConfigStore.getInstance(context).setThemePackageName("");
		// The imported wallpaper becomes the applied theme at once.
		ConfigStore.getInstance(context).setAppliedTheme(targetPath);
	}

	/**
	 * 删除对应的主题数据及其壁纸文件
	 */
	public void deleteWallpaper(Theme wp) {
		// wp must be a WallpaperTheme, or the cast throws ClassCastException. The database row is
		// removed by the theme's name before the image file is deleted.
		WallpaperTheme cyTheme = (WallpaperTheme) wp;
		ThemeDao themeDao = new ThemeDao(context);
		themeDao.deleteThemeById(cyTheme.getName());
		File fFile = new File(cyTheme.getPreviewList()[0]);
		if (fFile.exists()) {
			fFile.delete();
		}
	}

	// 服务器上已不存在的主题直接删除，其余重新保存并标记为已选
	public static void syncThemes(Context context, List<ThemeInfo> remoteThemes) {
		// A null or empty server list leaves local themes untouched, so a failed fetch deletes
		// nothing.
		if (remoteThemes == null || remoteThemes.size() <= 0) {
			return;
		}

		List<String> packageNames = EmailValidator.getPackageNames(context);
		Map<String, ThemeInfo> remoteMap = new HashMap<String, ThemeInfo>();
		for (ThemeInfo remoteTheme : remoteThemes) {
			// Keyed by package name; when two remote entries share one, the later entry wins.
			remoteMap.put(remoteTheme.getPackageName(), remoteTheme);
		}

		for (String packageName : packageNames) {
			ThemeInfo remoteTheme = remoteMap.get(packageName);
			if (remoteTheme == null) {
				// A selected theme that the server no longer lists is deleted by its package name.
				ThemeCleaner.getInstance(context).deleteTheme(packageName);
			} else {
				ThemeInfo localTheme = new ThemeInfo();
				localTheme.setId(remoteTheme.getId());
				localTheme.setName(remoteTheme.getName());
				localTheme.setDownloadTimes(remoteTheme.getDownloadTimes());
				localTheme.setGrade(remoteTheme.getGrade());
				localTheme.setSequencing(remoteTheme.getSequencing());
				localTheme.setCharged(remoteTheme.getCharged());
				localTheme.setSize(remoteTheme.getSize());
				localTheme.setPackageName(remoteTheme.getPackageName());
				localTheme.setInstruction(remoteTheme.getInstruction());
				localTheme.setCreateTime(remoteTheme.getCreateTime());
				localTheme.setPreviewList(remoteTheme.getPreviewList());
				// Forced to true because the package name came from the locally selected list.
				localTheme.setSelected(true);
				localTheme.setType(remoteTheme.getType());
				localTheme.setUpdateTime(remoteTheme.getUpdateTime());
				ThemeCleaner.getInstance(context);
				ThemeCleaner.saveTheme(localTheme);
				// Also flags the caller's own remote entry, so the list that was passed in
				// reflects the selection.
				remoteTheme.setSelected(true);
			}
		}
	}
}
