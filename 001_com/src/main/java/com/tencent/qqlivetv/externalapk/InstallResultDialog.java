/*
 * Shows a dialog for the outcome of an APK install or for a lack of storage during a download.
 * Callers give the Builder a Type, the message, title and APK path, and a Listener, then call
 * build. build inflates the layout for the type, fills the title, detail and button texts, and for
 * install results loads the icon and version from the APK file. The action button calls onCancel
 * and then dismisses; on success, an extra open button dismisses and then calls onConfirm.
 * onCreate and onStart add nothing to the parent dialog.
 */
package com.tencent.qqlivetv.externalapk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.EyeProtectDialog;

public class InstallResultDialog extends EyeProtectDialog {
	/**
	 * Selects the layout and texts in build. An unset type falls back to the success layout but
	 * gets only the title, none of the success texts.
	 */
	public static enum Type{
		installSuccess, installFail, downloadNoSpace
	}
	 public static class Builder {
		 	private View contentView;
	        private Activity activity;
	        private String title;
	        private String message;
	        private String apkPath;
	        private Type type;
	        
	        private TextView titleView;
	        private TextView versionView;
	        private TextView detailView;
	        private ImageView iconView;
	        private Button openButton;
	        private Button actionButton;
	        private LayoutInflater inflater;
	        /**
	         * Read when a button is clicked, not when build runs, so setting it after build still
	         * affects the dialog.
	         */
	        public Listener listener;
	        public Builder(Activity activity) {
	            this.activity = activity;
	            // Obtained once from the activity and reused by every build call.
	            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        
	        public Builder setType(Type type){
	        	this.type = type;
	        	return this;
	        }
	        
	        /**
	         * The argument order is message, title, path; in build, message becomes the text of
	         * the title view.
	         */
	        public Builder setInfo(String message, String title, String apkPath){
	        	this.apkPath = apkPath;
	        	this.message = message;
	        	this.title = title;
	        	return this;
	        }
	        
	        public Builder setListener(Listener listener){
	        	this.listener = listener;
	        	return this;
	        }
	        
	        /**
	         * Reads a package that is not installed from the APK file itself. Pointing sourceDir
	         * and publicSourceDir at the file lets loadIcon read the icon from that archive. If
	         * the archive cannot be parsed, nothing is set. versionView may be null, but iconView
	         * must not be when the archive parses.
	         */
	        private void applyApkInfo(Context context, String apkPath, ImageView iconView, TextView versionView){
	        	PackageManager pm = context.getPackageManager();
	        	PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
	        	ApplicationInfo appInfo = null;
	        	if(info != null){
	    			if(versionView != null){
	    				versionView.setText("版本" + info.versionName);
	    			}
	            	appInfo = info.applicationInfo;
	        		appInfo.sourceDir = apkPath;
	        		appInfo.publicSourceDir = apkPath;
	        		Drawable icon = appInfo.loadIcon(pm);
	        		if(icon != null){
	        			iconView.setImageDrawable(icon);
	        		}
	        	}
	        }
	        
	        /**
	         * Each call creates a new dialog and re-inflates the content, overwriting the
	         * Builder's view fields.
	         */
	        public InstallResultDialog build() {
	            final InstallResultDialog dialog = new InstallResultDialog(activity, R.style.install_result_dialog);
	            if(type == Type.installSuccess){
	            	contentView = inflater.inflate(R.layout.dialog_install_success, null);
	            }else if(type == Type.installFail){
	            	contentView = inflater.inflate(R.layout.dialog_install_fail, null);
	            }
	            else if(type == Type.downloadNoSpace){
	            	contentView = inflater.inflate(R.layout.dialog_download_no_space, null);
	            }else{
	                 contentView = inflater.inflate(R.layout.dialog_install_success, null);
	            }
	            
	    		// action_button must exist in every layout used here, since its click listener is
	    		// always set.
	    		dialog.setContentView(contentView);
	    		iconView = (ImageView)contentView.findViewById(R.id.app_icon);
	    		titleView = (TextView)contentView.findViewById(R.id.app_title);
	    		versionView = (TextView)contentView.findViewById(R.id.app_version);
	    		detailView = (TextView)contentView.findViewById(R.id.install_detail);
	    		actionButton= (Button)contentView.findViewById(R.id.action_button);
	    		
	            // The storage case ignores the message and APK path. For the other types, an empty
	            // message skips both result branches, so the layout keeps its own texts and no APK
	            // info is loaded.
	            if(type == Type.downloadNoSpace){
	            	//内容
		    		detailView.setText("系统存储空间不足，请清理空间后继续安装");
	            	//操作
		    		actionButton.setText("清理空间");
	            }
	            else if(!TextUtils.isEmpty(message)){
	            	//标题
	                titleView.setText(message.trim());
	            	
	            	if(type == Type.installSuccess){
	            		// open_button is looked up only here, so only the success layout needs it.
	            		openButton = (Button)contentView.findViewById(R.id.open_button);
	            		
	            		//内容
	                    detailView.setText("安装完成");
	                    //操作
	                    openButton.setText("打开");
	                    actionButton.setText("完成");
	                    
               		//显示应用信息
            		applyApkInfo(activity, apkPath, iconView, versionView);
	                    
                		// Dismisses before calling onConfirm, whereas the action button calls
                		// onCancel before dismissing.
                		openButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventCollector.getInstance().onViewClicked(v);
                                dialog.dismiss();
                                if(listener != null){
                                	listener.onConfirm();
                                }
                            }
                        });
	            	}else if(type == Type.installFail){
	            	
	                	//内容
	                    detailView.setText("安装失败");
	                    //操作
	                    actionButton.setText("关闭");
	                    
	                    //显示应用信息
	            		applyApkInfo(activity, apkPath, iconView, versionView);
	            	}
	            }
	    		// Set for every type; with no listener, a click just dismisses the dialog.
	    		actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both click handlers report the click to EventCollector before acting.
                        EventCollector.getInstance().onViewClicked(v);
                        if(listener != null){
                        	listener.onCancel();
                        }
                        dialog.dismiss();
                    }
                });
	            return dialog;
	        }

		 public interface Listener{
			 public void onCancel();
			 public void onConfirm();
		 }
	 }
	
	/**
	 * style is the dialog theme; the Builder passes install_result_dialog.
	 */
	public InstallResultDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
