/*
 * Creates one AutoGenDescAlgoBase per class to describe, all sharing this factory's consign; each
 * algo builds its own monitoring, so separate calls share no class infos.
 */
package fr.m2m.capture.autogen.descriptor.base;

import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgoFactory;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescConsign;

public final class AutoGenDescAlgoFactoryBase implements IAutoGenDescAlgoFactory {

    final IAutoGenDescConsign descConsign;

    public AutoGenDescAlgoFactoryBase(IAutoGenDescConsign descConsign) {
        this.descConsign = descConsign;
    }

    /**
     * The no-argument form applies the AutoGenDescConsignBase rules.
     */
    public AutoGenDescAlgoFactoryBase() {
        this(new AutoGenDescConsignBase());
    }

    @Override
    public IAutoGenDescAlgo buildAutoGenDesc(Class<?> classToDescribe) {
        return new AutoGenDescAlgoBase(classToDescribe, descConsign);
    }
}
