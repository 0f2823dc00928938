package com.weldabex.module.tuibo;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weldabex.data.Article;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;

/**
 * The original author's name in a forwarded post's "forwarded from" line: a tap opens that
 * author's page. The line's TextView carries the Article as its tag.
 */
class ForwardUserSpan extends ClickableSpan {
    final TuiboAdapter2 owner;

    ForwardUserSpan(TuiboAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        Article article = (Article) widget.getTag();
        Contact contact = new Contact();
        contact.setUin(article.srcUin);
        contact.setNickName(article.parentId);
        Intent intent = new Intent(owner.context, ContactInfoActivity.class);
        intent.putExtra("contactModel", contact);
        intent.putExtra("isEditMode", false);
        owner.context.startActivity(intent);
        ((Activity) owner.context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }
}
