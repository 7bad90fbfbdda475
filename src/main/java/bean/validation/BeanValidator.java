/*
 * Validates objects through per-class metadata: validate rejects null, fetches or builds the
 * class's BeanMeta from a shared cache, and hands the object on only when that metadata says
 * validation is needed.
 */
package bean.validation;

import bean.meta.BeanMeta;
import error.ServiceException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BeanValidator {
    /**
     * Keyed by the runtime class of the validated object; entries are never removed here, so each
     * class's metadata is built once and then reused.
     */
    public static final Map beanMetaCache = new ConcurrentHashMap();

    public static BeanMeta getBeanMeta(Class beanClazz) throws ServiceException {
        BeanMeta beanMeta;
        if (beanMetaCache.containsKey(beanClazz)) {
            beanMeta = (BeanMeta) beanMetaCache.get(beanClazz);
        } else {
            beanMeta = new BeanMeta(beanClazz);
            beanMetaCache.put(beanClazz, beanMeta);
        }
        return beanMeta;
    }

    public static void validate(Object obj) throws ServiceException {
        if (obj == null) {
            throw new ServiceException("validate bean is null");
        }
        BeanMeta beanMeta = getBeanMeta(obj.getClass());
        if (!beanMeta.needsValidation()) {
            return;
        }
        beanMeta.validate(obj);
    }
}
