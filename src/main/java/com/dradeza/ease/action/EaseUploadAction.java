/*
 * Uploads a bitmap either to Alibaba Cloud OSS with temporary federation credentials or to the app
 * host through EaseConnect, then runs configured follow-up actions. In the OSS path the config
 * names attributes that context.attributeValue resolves to the object key, a token map, the image
 * and options. The bitmap is JPEG-compressed and put synchronously or asynchronously, and each
 * outcome runs did_complete followed by did_success or did_error. The other path compresses the
 * bitmap found at data_var, uploads it, copies fields of the reply into variables as an event
 * table entry directs, and runs that entry's action. perform returns true in every path.
 */
package com.dradeza.ease.action;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseConnect;
import com.dradeza.ease.EaseUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class EaseUploadAction extends EaseBaseAction {

    private String capturePath = null;
    public EaseUploadAction() {
    }

    @Override
    @SuppressWarnings("all")
    public boolean perform() {
        if (!matchCondition())
            return true;

        // The OSS path is taken only when the config's cloud value is exactly "oss"; any other or
        // missing value takes the EaseConnect path.
        if ("oss".equals(config.get("cloud"))) {
            // Without an object key nothing is uploaded and no did_* action runs.
            if (context.attributeValue(config.get("object_key"))==null) {
                return true;
            }
            String key = context.attributeValue(config.get("object_key")).toString();
            // The token map must hold AccessKeyId, AccessKeySecret, SecurityToken, Expiration,
            // end_point and bucket_name; each is read with toString(), so a missing entry throws.
            final Map token_info = (Map)context.attributeValue(config.get("token"));
            Bitmap bitmap = (Bitmap)context.attributeValue(config.get("image_var"));
            // A null image ends the OSS path silently, with no follow-up actions.
            if (!EaseUtils.isNull(bitmap)) {
                int quality = 100;
                Object quality_obj = context.attributeValue(config.get("quality"));
                if (!EaseUtils.isNull(quality_obj)) {
                    // Quality is given as a fraction and scaled to the 0-100 JPEG scale: 0.8
                    // becomes 80, and the cast truncates, so 0.555 gives 55; unset keeps 100.
                    quality = (int)(Float.valueOf(quality_obj.toString())*100);
                }
                boolean asyn = false;
                Object asyn_obj = context.attributeValue(config.get("asyn"));
                if (!EaseUtils.isNull(asyn_obj)) {
                    asyn = EaseUtils.toBoolean(asyn_obj);
                }

                // The token is rebuilt from token_info whenever the SDK asks the provider for
                // credentials, so the map is read again after this method returns.
                OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                    return new OSSFederationToken(
                            token_info.get("AccessKeyId").toString(),
                            token_info.get("AccessKeySecret").toString(),
                            token_info.get("SecurityToken").toString(),
                            token_info.get("Expiration").toString());
                    }
                };
                ClientConfiguration conf = new ClientConfiguration();
                // Connect and socket timeouts are 30 000 ms each; the client allows up to 5
                // concurrent requests and 3 retries on error.
                conf.setConnectionTimeout(30 * 1000);
                conf.setSocketTimeout(30 * 1000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(3);
                OSS oss = new OSSClient(context.getAsContext().getApplicationContext(), token_info.get("end_point").toString(), credentialProvider, conf);
                
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                byte[] bytes = out.toByteArray();
                PutObjectRequest put = new PutObjectRequest(token_info.get("bucket_name").toString(), key, bytes);
                // With asyn set, perform returns before the upload finishes and the follow-up
                // actions run later from the SDK callback; otherwise putObject blocks the calling
                // thread until it completes or fails.
                if (asyn) {
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The follow-up actions are posted through a Handler instead of
                            // running directly in the callback; did_complete always runs before
                            // did_success.
                            Handler h = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    context.doAction(config.get("did_complete"));

                                    context.doAction(config.get("did_success"));
                                }
                            };
                            h.sendMessage(new Message());
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            Handler h = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    context.doAction(config.get("did_complete"));

                                    context.doAction(config.get("did_error"));
                                }
                            };
                            h.sendMessage(new Message());
                            // Client-side errors are printed and service errors logged field by
                            // field, after the error actions have been queued.
                            if (clientException != null) {
                                clientException.printStackTrace();
                            }
                            if (serviceException != null) {
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                }else{
                    try {
                        oss.putObject(put);
                        context.doAction(config.get("did_complete"));

                        context.doAction(config.get("did_success"));
                    } catch (Exception e) {
                        context.doAction(config.get("did_complete"));

                        context.doAction(config.get("did_error"));

                        e.printStackTrace();
                    } 
                }
            }
        }else{
            // data_var is a path into the context variables that must resolve to a Bitmap; if it
            // resolves to null nothing is sent and no action runs.
            final Bitmap cover = (Bitmap)EaseUtils.getValueFromPath(config.get("data_var").toString(), context.getVariables());
            if (!EaseUtils.isNull(cover)) {
                EaseConnect.Handler handler = new EaseConnect.Handler(context.getAsContext()) {
                    @Override
                    public void onSuccess(Map data) {
                        // On success the event entry is read from __table.<event> in the
                        // variables; for example event "save" reads __table.save. With no such
                        // entry the reply is dropped and no action runs.
                        Map action = (Map)EaseUtils.getValueFromPath("__table." + config.get("event").toString(), context.getVariables());
                        if (EaseUtils.isNull(action))
                            return;

                        List<Map> datas = (List<Map>)action.get("data");
                        if (datas != null) {
                            // Each mapping copies the value at source_var in the reply data to the
                            // target_var path in the variables, all before the entry's action
                            // runs.
                            for (Map e : datas) {
                                String target_var = e.get("target_var").toString();
                                Object source_var = EaseUtils.getValueFromPath(e.get("source_var").toString(), data);
                                
                                EaseUtils.setValueToPath(context.getVariables(), target_var, source_var);
                            }
                        }
                        context.doAction(action.get("action"));
                    }

                    @Override
                    public void onError(Exception e) {
                        // When no did_error is configured, the handler's default error handling is
                        // used instead.
                        if (EaseUtils.isNull(config.get("did_error"))) {
                            super.onError(e);
                        }else{
                            context.doAction(config.get("did_error"));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Loading is switched off before did_complete runs.
                        context.loading(false);

                        context.doAction(config.get("did_complete"));
                    }
                };

                // The resolved url is appended to EaseConfig.APPHOST before formatting, so it is
                // treated as a path relative to that host.
                String url = context.attributeValue(config.get("url")).toString();
                url = EaseUtils.formatUrl(EaseConfig.APPHOST + url);
                
                int quality = 100;
                // Unlike the OSS path, quality here is read straight from the config, not resolved
                // through attributeValue.
                if (!EaseUtils.isNull(config.get("quality"))) {
                    quality = (int)(Float.valueOf(config.get("quality").toString())*100);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                cover.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                byte[] bytes = baos.toByteArray();

                EaseConnect.upload(context.getAsContext(), url, bytes, 1, handler, 0L, 1.00, 20);
            }
        }
        return true;
    }
}
